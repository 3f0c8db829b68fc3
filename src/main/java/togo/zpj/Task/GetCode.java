/*
 * Fetches a verification-code response off the main thread through the HomeEngine implementation
 * that BeanFactory supplies, using the first list passed to execute as request parameters.
 * getToken returns null until onPostExecute has stored the token from the response.
 */
package togo.zpj.Task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.util.List;

import togo.zpj.Bean.CodeBean;
import togo.zpj.Engine.HomeEngine;
import togo.zpj.Utils.BeanFactory;

public class GetCode extends AsyncTask<List,Void,CodeBean> {
    private Context context;
    private String token;
    public GetCode(Context context) {
        this.context=context;
    }

    @Override
    protected CodeBean doInBackground(List... params) {
        return BeanFactory.getImpl(context, HomeEngine.class).getCode(context, "https://api.service.example/api/VerifiedCode/", params[0],CodeBean.class);
    }

    public String getToken(){
        return this.token;
    }
    @Override
    protected void onPostExecute(CodeBean codeBean) {
        super.onPostExecute(codeBean);
        Log.d("TAG",codeBean.toString());
        token=codeBean.data.token;
    }
}
