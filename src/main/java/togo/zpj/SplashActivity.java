/*
 * Shows a random background, asks for runtime permissions and, once they are answered, opens the
 * main screen after two seconds. Phone state is required while coarse location may be refused;
 * refusing phone state leads to a dialog that sends the user to the app's settings and closes the
 * splash. checkPermissions runs in onCreate and again in every onResume, and the hasInto flag
 * keeps those runs from opening the main screen more than once.
 */
package togo.zpj;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.List;

import togo.zpj.UIManager.WeakHandler;
import togo.zpj.Utils.CommUtils;
import togo.zpj.permissions.EasyPermissions;

public class SplashActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {

    WeakHandler handler = new WeakHandler();

    @BindView(R.id.image)
    ImageView image1;
    private Runnable runnable;
    private ImageView image_bg;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        mUnbinder = ButterKnife.bind(this);

        image_bg = (ImageView) findViewById(R.id.image_bg);
        // With six images, image.length % 7 is 6, so this is a value from 0 to under 10 taken mod
        // 6: 0.75 gives 7.5 % 6 = 1.5, index 1. Indexes 0 to 3 come up about twice as often as 4
        // and 5.
        int pos = (int) (Math.random() * 10 % (image.length % 7));

        Bitmap bitmap = CommUtils.zoomBitmap(this, image[pos]);
        BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
        image_bg.setBackgroundDrawable(bitmapDrawable);

        checkPermissions();
    }

    private String[] perms= {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.GET_ACCOUNTS};

    public void checkPermissions() {
        String [] perms={Manifest.permission.READ_PHONE_STATE,Manifest.permission.ACCESS_COARSE_LOCATION};

        RxPermissions rxPermissions = new RxPermissions(this);
        // requestEach emits one result per permission, then completes. Throwing for a refused
        // required permission turns into onError, which ends the stream before completion, so the
        // main screen is not opened.
        rxPermissions.requestEach(perms)
                .subscribe(permission -> { // will emit 2 Permission objects
                    if (permission.granted || permission.name.equals(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        // 已授权，或为可拒绝的定位权限
                    } else {
                        throw new IllegalArgumentException("必须权限遭到了拒绝");
                    }
                },e -> {
                    hasInto=false;
                    showPermissionDeniedDialog();
                },()->{
                    // The first run to complete opens the main screen; later runs, such as the one
                    // from onResume, see hasInto set and do nothing.
                    if (!hasInto){
                        gotoMainAc();
                        hasInto = true;
                    }
                });
    }

    /**
     * Reset to false on refusal so that, after a return from settings with the permission granted,
     * the check in onResume can still open the main screen.
     */
    private boolean hasInto=false;

    private void showPermissionDeniedDialog() {
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("权限不足，请先开启权限后再打开程序。\n点击确定将打开权限设置页")
                .setCancelable(false)
                .setPositiveButton("确认", (dialogInterface, i) -> {
                    // The dialog cannot be cancelled; confirming opens this app's settings page in
                    // a new task and closes the splash.
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                    startActivity(intent);
                    finish();
                }).create().show();
    }

    public void gotoMainAc() {
        // The main screen opens 2000 ms later with no transition animation, and finish removes the
        // splash from the back stack.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finish();
            }
        }, 2000);
    }

    private int[] image = {R.drawable.guidebg2, R.drawable.guidebg3, R.drawable.guidebg4,
            R.drawable.guidebg5, R.drawable.guidebg6, R.drawable.guidebg7};
    private Unbinder mUnbinder;

    @Override
    protected void onResume() {
        super.onResume();
        checkPermissions();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ButterKnife bindings made in onCreate.
        mUnbinder.unbind();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are handed to EasyPermissions, which reports to this activity's empty callbacks.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }
}
