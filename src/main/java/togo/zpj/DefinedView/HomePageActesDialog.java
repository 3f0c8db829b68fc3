/*
 * Shows a dialog whose image is loaded by Glide from a given URL, with a second image acting as a
 * cancel control. Taps on either image go to the single IClickCancle listener set through
 * setOnHomeCancleClick, so that listener must be set before the dialog can be tapped. The dialog
 * never dismisses itself on either tap.
 */
package togo.zpj.DefinedView;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import togo.zpj.R;

public class HomePageActesDialog extends Dialog{

    private ImageView imgHomePageActes;
    private ImageView imgHomePageCancle;
    /**
     * Set only by setOnHomeCancleClick; both click listeners read it when tapped, not when the
     * dialog is built.
     */
    private IClickCancle iClickCancle;

    public interface IClickCancle{
        void onClickCancle();
        void onClickImage();
    }

    public HomePageActesDialog(Context context, int theme,String url) {
        super(context, theme);
        setContentView(R.layout.dialog_home_page_activities);
        imgHomePageActes = (ImageView)findViewById(R.id.dialog_home_page_img);
        imgHomePageCancle = (ImageView)findViewById(R.id.dialog_home_page_cancle);
        // Glide loads the image asynchronously, so it appears once the download finishes rather
        // than when the dialog is built.
        Glide.with(getContext()).load(url).into(imgHomePageActes);

        imgHomePageActes.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                iClickCancle.onClickImage();
            }
        });

        imgHomePageCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                iClickCancle.onClickCancle();
            }
        });


    }

    public HomePageActesDialog(Context context) {
        this(context, 0,null);
    }

    public void setOnHomeCancleClick(IClickCancle iClickCancle){
        this.iClickCancle = iClickCancle;
    }

}
