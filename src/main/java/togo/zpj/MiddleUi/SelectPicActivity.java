/*
 * Lets the user pick an image, copies it into the app cache and uploads it as the logged-in user's
 * avatar, then finishes. onCreate shows no layout and only launches the system picker. The rest
 * happens in onActivityResult, which copies the picked content, sends it through the shared
 * Retrofit service and ends the activity in every branch of the callback. A successful upload
 * stores the copy's path in shared preferences and sets RESULT_OK; a session error sends the user
 * to LoginUi instead.
 */
package togo.zpj.MiddleUi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;
import togo.zpj.Bean.UploaderImageBean;
import togo.zpj.DefinedView.MyToast;
import togo.zpj.R;
import togo.zpj.Utils.SharedPreferencesUtils;
import togo.zpj.model.ModelRepository;
import togo.zpj.model.profile.bean.UserModel;
import togo.zpj.network.HttpMethods;

/**
 * 从相册选择头像并上传; the new avatar is kept under "avatar", where PersonalDataUi reads it.
 */
public class SelectPicActivity extends AppCompatActivity {
    /**
     * Request code checked in onActivityResult; a result with any other request code ends the
     * activity.
     */
    private static final int PICK_PHOTO = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, PICK_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a result without a Uri ends the activity without calling setResult,
        // so the caller gets RESULT_CANCELED.
        if (requestCode != PICK_PHOTO || resultCode != RESULT_OK || data == null || data.getData() == null) {
            finish();
            return;
        }
        // Each picture is copied into the app's cache under a name of its own, so Glide does not
        // serve an earlier pick; the upload and Glide can both read it.
        final File avatar;
        try (InputStream in = getContentResolver().openInputStream(data.getData());
             OutputStream out = new FileOutputStream(avatar = File.createTempFile("avatar", ".jpg", getCacheDir()))) {
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read reports the end of the stream with -1.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            // Any failure while opening or copying the picked content ends the activity without
            // uploading.
            Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        UserModel user = ModelRepository.getProfileDataSource().getLoginUser();
        // The image goes up as the multipart part "avatar" with type image/jpeg whatever its real
        // format, together with the id and skey of the logged-in user.
        HttpMethods.getInstance().getService()
                .uploadImage(String.valueOf(user.getId()), user.getSkey(),
                        MultipartBody.Part.createFormData("avatar", avatar.getName(), RequestBody.create(MediaType.parse("image/jpeg"), avatar)), "zuopinjia")
                .enqueue(new Callback<UploaderImageBean>() {
                    @Override
                    public void onResponse(Call<UploaderImageBean> call, Response<UploaderImageBean> response) {
                        // A non-2xx response leaves body() null; wrapping it in an HttpException
                        // sends it through onFailure, so it gets the same toast and finish.
                        if (response.body() == null) {
                            onFailure(call, new HttpException(response));
                            return;
                        }
                        // Error 8001 sends the user to log in again, and the avatar path is not
                        // saved.
                        if ("8001".equals(response.body().error)) {
                            MyToast.show(SelectPicActivity.this, getString(R.string.re_login));
                            startActivity(new Intent(SelectPicActivity.this, LoginUi.class));
                        } else {
                            // Any other body counts as uploaded, and the absolute path of the
                            // cache copy is saved so the avatar can be shown from the local file.
                            SharedPreferencesUtils.setParam(SelectPicActivity.this, "avatar", avatar.getAbsolutePath());
                            setResult(RESULT_OK);
                        }
                        // Finishing here covers both branches, so the activity ends once the
                        // server has answered.
                        finish();
                    }

                    @Override
                    public void onFailure(Call<UploaderImageBean> call, Throwable t) {
                        Toast.makeText(SelectPicActivity.this, "网络出错啦", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
    }
}
