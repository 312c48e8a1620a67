package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;

import com.lorvaria.cleaner.R;

/**
 * The app's common dialog: a title area over a detail area, both filled by a {@link Callback}.
 */
public class ViewBinder extends Dialog {

    public interface Callback {
        void bindTitle(ViewGroup titleLayout);

        void bindDetails(ViewGroup detailLayout);
    }

    public ViewBinder(Context context, Callback callback) {
        super(context);
        setContentView(R.layout.common_dialog);
        callback.bindTitle(findViewById(R.id.dialog_title_area));
        callback.bindDetails(findViewById(R.id.dialog_detail_area));
    }
}
