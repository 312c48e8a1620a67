package com.lorvaria.cleaner.accessibility;

import android.accessibilityservice.AccessibilityService;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import unnamed.BoostManager;

/**
 * Carries a boost's chain on: on the details page that {@code ProcessKiller.kill} opens for the
 * current pending app, it clicks force stop and the dialog's OK, goes back and hands the next app to
 * {@link BoostManager#killNextApp()}; when none is left it ends the boost.
 */
public class CleanerAccessibilityService extends AccessibilityService {

    private static final String SETTINGS_PACKAGE = "com.android.settings";

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        BoostManager manager = BoostManager.getInstance(this);
        AccessibilityNodeInfo root = getRootInActiveWindow();
        if (manager.currentApp == null || root == null) {
            return;
        }
        AccessibilityNodeInfo confirm = find(root, null, "android:id/button1");
        if (confirm != null) {
            confirm.performAction(AccessibilityNodeInfo.ACTION_CLICK);
            stopNextApp(manager);
            return;
        }
        AccessibilityNodeInfo forceStop = find(root, forceStopLabel(), null);
        if (forceStop == null) {
            return;
        }
        if (forceStop.isEnabled()) {
            forceStop.performAction(AccessibilityNodeInfo.ACTION_CLICK);
        } else {
            // Stopped already: on to the next app.
            stopNextApp(manager);
        }
    }

    private void stopNextApp(BoostManager manager) {
        performGlobalAction(GLOBAL_ACTION_BACK);
        if (!manager.killNextApp()) {
            BoostManager.sendBoostResult(manager, 1, null);
            BoostManager.abortBoost(manager);
        }
    }

    /** The Settings app's own label of its force-stop control, in the device's language. */
    private String forceStopLabel() {
        try {
            Resources resources = getPackageManager().getResourcesForApplication(SETTINGS_PACKAGE);
            return resources.getString(resources.getIdentifier("force_stop", "string", SETTINGS_PACKAGE));
        } catch (PackageManager.NameNotFoundException | Resources.NotFoundException e) {
            return null;
        }
    }

    /** The first node, depth first, with this text (any case) or this view id. */
    private static AccessibilityNodeInfo find(AccessibilityNodeInfo node, String text, String viewId) {
        if (node == null) {
            return null;
        }
        CharSequence nodeText = node.getText();
        if (text != null && nodeText != null && text.equalsIgnoreCase(nodeText.toString())
                || viewId != null && viewId.equals(node.getViewIdResourceName())) {
            return node;
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            AccessibilityNodeInfo found = find(node.getChild(i), text, viewId);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Override
    public void onInterrupt() {
    }
}
