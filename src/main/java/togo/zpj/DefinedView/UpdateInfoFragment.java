/*
 * Shows an update-notice dialog built from an UpdateEntity.DataBean. newInstance puts the bean in
 * the fragment arguments and keeps the MainActivity in a static field. onCreateDialog then reads
 * the bean back, loads its image with Glide, sets the title and copies its update messages into
 * subTitleList, which DialogAdapter shows as one text row each. Cancel only dismisses, while
 * update calls showMessage on the stored activity and then dismisses, so newInstance must run
 * before the dialog is shown.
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

import togo.zpj.Bean.UpdateEntity;
import togo.zpj.MainActivity;
import togo.zpj.R;

public class UpdateInfoFragment extends DialogFragment {
    private DialogAdapter dialogAdapter;
    private UpdateEntity.DataBean updateEntity;
    private static UpdateInfoFragment fragment;
    /**
     * Backing list for DialogAdapter, filled in onCreateDialog before the adapter is attached.
     */
    private ArrayList<String> subTitleList = new ArrayList<>();
    /**
     * Static, so every newInstance call overwrites it for all instances; the update button reads
     * it.
     */
    private static MainActivity mainActivity;


    /**
     * The bean travels in the argument Bundle under the key "message", which onCreateDialog reads
     * back, so both keys must stay equal.
     */
    public static UpdateInfoFragment newInstance(UpdateEntity.DataBean message,MainActivity activity) {
        fragment = new UpdateInfoFragment();
        mainActivity = activity;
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

        // Depends on newInstance having set the arguments; without them getArguments returns null
        // and this line throws.
        updateEntity = (UpdateEntity.DataBean) getArguments().getSerializable("message");
        Glide.with(getActivity()).load(updateEntity.getImage()).into(mHead_Imageview);
        mTitle.setText(updateEntity.getTitle());
        // Copies the messages in order, e.g. a list of three strings gives rows at positions 0, 1
        // and 2.
        for (int i = 0; i < updateEntity.getUpdate_message().size(); i++) {
            subTitleList.add(updateEntity.getUpdate_message().get(i));
        }
        mRecycleview.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecycleview.setAdapter(new DialogAdapter());
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                UpdateInfoFragment.this.dismiss();
            }
        });
        mUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                mainActivity.showMessage();
                UpdateInfoFragment.this.dismiss();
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
            holder.mTextView.setText(subTitleList.get(position));
        }

        @Override
        public int getItemCount() {
            // Reports zero rows for a null list, otherwise one row per copied message.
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
    public interface DialogFragmentDataImp {
        /**
         * Callback declaring the same showMessage name that the update button invokes on the host.
         */
        public void showMessage();
    }
}
