// Stand-in for GrowingIO's VdsAgent: the reports the app makes after its own clicks, loads and shows; none is collected, and nothing is shown again.
package com.growingio.android.sdk.autoburry;

import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import java.util.Map;

public class VdsAgent {

    public static void onClick(Object listener, View view) {
    }

    public static void onItemClick(Object listener, AdapterView<?> parent, View view, int position, long id) {
    }

    public static void onFragmentResume(Object fragment) {
    }

    public static void onFragmentPause(Object fragment) {
    }

    public static void onFragmentHiddenChanged(Object fragment, boolean hidden) {
    }

    public static void setFragmentUserVisibleHint(Object fragment, boolean isVisibleToUser) {
    }

    /** The toast was already shown by the caller. */
    public static void showToast(Toast toast) {
    }

    /** The dialog was already shown by builder.show(). */
    public static void showAlertDialogBuilder(AlertDialog.Builder builder, AlertDialog dialog) {
    }

    /** The dialog fragment was already shown; id is what its show(transaction, tag) returned. */
    public static void showDialogFragment(android.app.DialogFragment dialog, FragmentTransaction transaction, String tag, int id) {
    }

    /** The dialog fragment was already shown with show(manager, tag). */
    public static void showDialogFragment(android.support.v4.app.DialogFragment dialog, android.support.v4.app.FragmentManager manager, String tag) {
    }

    /** The add was already made; result is what transaction.add returned. */
    public static void onFragmentTransactionAdd(FragmentTransaction transaction, int containerId, android.app.Fragment fragment, FragmentTransaction result) {
    }

    public static void onFragmentShow(FragmentTransaction transaction, android.app.Fragment fragment, FragmentTransaction result) {
    }

    public static void onBroadcastReceiver(BroadcastReceiver receiver, Context context, Intent intent) {
    }

    /** The web view already started the load. */
    public static void loadUrl(View webView, String url) {
    }

    public static void loadUrl(View webView, String url, Map<String, String> headers) {
    }
}
