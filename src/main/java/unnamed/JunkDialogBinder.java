/*
 * Fills a dialog's header and body from one junk-cleaning entry. The header shows the entry name
 * with no icon, at a fixed height. The body shows the entry's formatted total size and its path.
 * Each of the two bind callbacks looks up its views only inside the layout it is given, so they
 * can run in any order.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvaria.cleaner.R;
import com.lorvaria.cleaner.module.home.junkclean.bean.JunkCleanInfo;

/**
 * 垃圾清理弹窗顶部区域和内容区域的绑定实现
 */
public final class JunkDialogBinder implements ViewBinder.Callback {

    public final JunkCleanInfo junkInfo;
    public final Context context;

    public JunkDialogBinder(JunkCleanInfo junkInfo, Context context) {
        this.junkInfo = junkInfo;
        this.context = context;
    }

    @Override
    public void bindTitle(ViewGroup titleLayout) {
        ImageView appIcon = titleLayout.findViewById(R.id.app_icon);
        TextView appName = titleLayout.findViewById(R.id.app_name);
        // The icon is hidden rather than filled, which is why the height below comes from the
        // no-icon dimension resource.
        appIcon.setVisibility(View.GONE);
        appName.setText(junkInfo.getName());
        Resources res = context.getResources();
        // Width fills the parent and height comes from the dimension resource, replacing whatever
        // layout params the header had.
        titleLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
                , res.getDimensionPixelSize(R.dimen.common_dialog_top_without_icon_height)));
    }

    @Override
    public void bindDetails(ViewGroup detailLayout) {
        Resources res = context.getResources();
        // 垃圾文件大小
        TextView fileSize = detailLayout.findViewById(R.id.content_file_size);
        // The string resource is a format pattern, and FileSizeFormatter turns the raw size into
        // readable text before it is substituted. Both rows are then made visible explicitly.
        fileSize.setText(String.format(res.getString(R.string.junk_clean_dialog_total_file_size)
                , FileSizeFormatter.format(junkInfo.getFileSize())));
        fileSize.setVisibility(View.VISIBLE);
        // 垃圾文件所在路径
        TextView filePath = detailLayout.findViewById(R.id.content_path);
        filePath.setText(String.format(res.getString(R.string.junk_clean_dialog_file_path)
                , junkInfo.getPath()));
        filePath.setVisibility(View.VISIBLE);
    }

}
