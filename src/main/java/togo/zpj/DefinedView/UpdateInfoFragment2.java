/*
 * Shows an update-notice dialog built from an UpdateInfo.DataEntity, for the PersonalMoreUi
 * screen. newInstance puts the entity in the fragment arguments under "message" and keeps the
 * PersonalMoreUi in a static field. onCreateDialog then reads the entity back, loads its
 * background image with Glide, sets the title and copies its subtitles into subTitleList, which
 * DialogAdapter lists as one text row each. Cancel only dismisses, while update calls showMessage
 * on the stored PersonalMoreUi and then dismisses, so newInstance must run first.
 */
package togo.zpj.DefinedView;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

import togo.zpj.Bean.UpdateInfo;
import togo.zpj.MiddleUi.PersonalMoreUi;
import togo.zpj.R;

public class UpdateInfoFragment2 extends DialogFragment {
    private DialogAdapter dialogAdapter;
    private UpdateInfo.DataEntity dataEntity;
    private static UpdateInfoFragment2 fragment;
    /**
     * Backing list for DialogAdapter, filled in onCreateDialog before the adapter is attached.
     */
    private ArrayList<String> subTitleList = new ArrayList<>();
    /**
     * Static, so it is shared by all instances and replaced by each newInstance call; the update
     * button reads it.
     */
    private static PersonalMoreUi personalMoreUi;

    public void setDialogFragmentDataImp2(DialogFragmentDataImp2 dialogFragmentDataImp2) {
        this.dialogFragmentDataImp2 = dialogFragmentDataImp2;
    }

    /**
     * Listener stored by setDialogFragmentDataImp2; it stays null until that setter is called.
     */
    private DialogFragmentDataImp2 dialogFragmentDataImp2;

    /**
     * The entity must be Serializable for putSerializable, and the key "message" must match the
     * one read in onCreateDialog.
     */
    public static UpdateInfoFragment2 newInstance(UpdateInfo.DataEntity message, PersonalMoreUi ui) {
        fragment = new UpdateInfoFragment2();
        personalMoreUi = ui;
        Bundle args = new Bundle();
        args.putSerializable("message", message);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_fragment, null);
        ImageView mHead_Imageview = view.findViewById(R.id.dialog_head_image);
        ImageView mCancel = view.findViewById(R.id.dialog_cancel);
        TextView mTitle = view.findViewById(R.id.dialog_title);
        RecyclerView mRecycleview = view.findViewById(R.id.dialog_recycleview);
        RelativeLayout mUpdate = view.findViewById(R.id.dialog_update);

        // Depends on arguments set by newInstance; a fragment created another way has none, and
        // this line throws.
        dataEntity = (UpdateInfo.DataEntity) getArguments().getSerializable("message");
        Glide.with(getActivity()).load(dataEntity.getBg_url()).into(mHead_Imageview);
        mTitle.setText(dataEntity.getTitle());
        // Copies subtitles in order, e.g. two strings become rows at positions 0 and 1.
        for (int i = 0; i < dataEntity.getSubTitle().size(); i++) {
            subTitleList.add(dataEntity.getSubTitle().get(i));
        }
        mRecycleview.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecycleview.setAdapter(new DialogAdapter());
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                UpdateInfoFragment2.this.dismiss();
            }
        });
        mUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Calls the host before dismissing, so the host's showMessage runs while this
                // dialog is still attached.
                personalMoreUi.showMessage();
                UpdateInfoFragment2.this.dismiss();
            }
        });
        // show() builds and displays the AlertDialog, which the DialogFragment then manages as its
        // dialog.
        return new AlertDialog.Builder(getActivity()).setView(view).show();
    }

    public class DialogAdapter extends RecyclerView.Adapter<DialogAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_updateinfo_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Position indexes straight into subTitleList, so rows keep the order the entity
            // listed them.
            holder.mTextView.setText(subTitleList.get(position));
        }

        @Override
        public int getItemCount() {
            // Reports zero rows for a null list, otherwise one row per copied subtitle.
            return subTitleList == null ? 0 : subTitleList.size();
        }


        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView mTextView;

            public ViewHolder(View itemView) {
                super(itemView);
                mTextView = itemView.findViewById(R.id.dialog_item_text);
            }
        }
    }

    /**
     * 添加对回调接口
     */
    public interface DialogFragmentDataImp2 {
        public void showMessage();
    }
}
