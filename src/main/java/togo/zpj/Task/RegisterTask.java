/*
 * Sends a registration request in the background. When the response's error field is "0", it
 * builds a login parameter list from the stored mobile and password plus the device id and app
 * name, then runs the inner MyTask to sign in. Other error codes become toasts on the given
 * activity.
 */
package togo.zpj.Task;

import android.app.Activity;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import togo.zpj.Bean.LoginBean;
import togo.zpj.Bean.RegisterBean;
import togo.zpj.DefinedView.MyToast;
import togo.zpj.Engine.HomeEngine;
import togo.zpj.Utils.BeanFactory;
import togo.zpj.Utils.CommUtils;
import togo.zpj.Utils.LogUtil;

public class RegisterTask extends AsyncTask<List,Void,RegisterBean> {
    private Activity context;
    private String url;
    private String mobile;
    private String password;
    private List<NameValuePair> params;
    public RegisterTask(Activity context, String url, String mobile, String password){
        this.context=context;
        this.url=url;
        this.mobile=mobile;
        this.password=password;
    }
    @Override
    protected RegisterBean doInBackground(List... params) {
        // Only the first list passed to execute is used as the request parameters, and any further
        // arguments are ignored.
        return BeanFactory.getImpl(context, HomeEngine.class).registerInto(context,
                url,params[0], RegisterBean.class);
    }

    @Override
    protected void onPostExecute(RegisterBean bean) {
        super.onPostExecute(bean);
        String err=bean.error;
        // The error field is compared as text. The two specific codes get fixed messages, and any
        // other non-"0" code falls back to the server's own message.
        if (err.equals("0")){
            //注册成功后自动登录
            params=new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("mobile",mobile));
            params.add(new BasicNameValuePair("password",password));
            params.add(new BasicNameValuePair("uuid", CommUtils.getDevice(context)));
            params.add(new BasicNameValuePair("app_name", "zuopinjia"));
            RegisterTask.MyTask task=new RegisterTask.MyTask();
            task.execute(params);
        }else if(err.equals("1449985")){
            MyToast.show(context,"您已注册过示例账号，请直接登录");
        }else if(err.equals("8001")){
            MyToast.show(context,"账号或密码有误");
        }else {
            LogUtil.showToast(context,bean.message);
        }

    }


    /**
     * This is a non-static inner class, so it reads the outer task's activity for both the
     * BeanFactory lookup and the sign-in request.
     */
    private class MyTask extends AsyncTask<List,Void,LoginBean>{//登录方法
        @Override
        protected LoginBean doInBackground(List... params) {
            return BeanFactory.getImpl(context,HomeEngine.class).getLoginInfo(context,"https://api.service.example/tgjzapp/passport/UserSignIn",params[0],LoginBean.class);
        }

        @Override
        protected void onPostExecute(LoginBean loginBean) {
            super.onPostExecute(loginBean);
        }
    }
}
