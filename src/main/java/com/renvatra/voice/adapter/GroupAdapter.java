/*
 * Lists group names in a RecyclerView, each row with a rename icon and a delete icon. The adapter
 * itself is the click listener for both icons and finds the row from the holder stored in the
 * view's tag. Renaming or deleting changes mList and the matching entry in LampData.groupInfoList
 * together, then saves the whole groupInfoList to SharedPreferences under
 * LampConfig.SP_GROUP_INFO. mList must therefore stay aligned with groupInfoList, offset by one
 * entry.
 */
package com.renvatra.voice.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvatra.voice.R;
import com.renvatra.voice.config.LampConfig;
import com.renvatra.voice.config.LampData;
import com.renvatra.voice.util.DialogUtil;
import com.renvatra.voice.util.SharedPreferencesUtils;

import java.util.List;

public class GroupAdapter extends RecyclerView.Adapter<GroupAdapter.MyViewHolder>
        implements View.OnClickListener{
    /**
     * mList is the caller's list, not a copy, so the caller sees every rename and delete made
     * here.
     */
    Context mContext;
    List<String> mList;

    public GroupAdapter(Context mContext, List<String> mList) {
        this.mContext = mContext;
        this.mList=mList;
    }

    @Override
    public GroupAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_group_manage,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GroupAdapter.MyViewHolder holder, int position) {
        // Tags carry the row's holder, whose current position onClick reads back (a drag moves
        // rows without rebinding them).
        holder.tv.setText(mList.get(position));

        holder.ivDelete.setTag(holder);
        holder.ivRename.setTag(holder);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }


    @Override
    public void onClick(View v) {
        // The tag must be the holder set in onBindViewHolder.
        int position = ((MyViewHolder) v.getTag()).getAdapterPosition();
        // Rename is always allowed; delete first checks how many rows remain.
        if (v.getId()==R.id.imageview_rename){
            //重命名逻辑 input dialog
            initRenameDialog(position);
        }else if (v.getId()==R.id.imageview_delete){
            //删除逻辑 dialog
            if (getItemCount()>4){
                // Deletion needs more than four rows: with 5 rows one can go, leaving 4, and after
                // that the toast is shown instead.
                initDeleteDialog(position);
            }else {
                Toast.makeText(mContext,mContext.getResources().getString(R.string.main_menu_4),Toast.LENGTH_LONG).show();
            }

        }
    }


    public void initDeleteDialog(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(mContext.getResources().getString(R.string.delete));
        builder.setMessage(mContext.getResources().getString(R.string.delete_sure));

        // A null listener means Cancel just closes the dialog.
        builder.setNegativeButton(mContext.getResources().getString(R.string.cancel), null);
        builder.setPositiveButton(mContext.getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //groupInfoList中对应的组位于position+1处
                mList.remove(position);
                // Deleting row 2, for example, removes mList[2] and groupInfoList[3].
                LampData.groupInfoList.remove(position+1);
                // Redraws every row, so the shifted rows get new text and fresh holder tags.
                notifyDataSetChanged();
                // Saves the whole list, not just the changed entry.
                SharedPreferencesUtils.getInstance(mContext)
                        .saveObjectToSharedPreferences(LampConfig.SP_GROUP_INFO,LampData.groupInfoList);
            }
        });
        DialogUtil.cancelTextUp(builder.show(), mContext);
    }

    public void initRenameDialog(final int position) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // Inflated with no parent because the dialog supplies the container through setView.
        final View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_input,null);
        builder.setView(view);

        final EditText editText = (EditText) view.findViewById(R.id.editText);

        builder.setTitle(mContext.getResources().getString(R.string.rename));

        editText.setSelected(true);
        // Prefills the current name so the user edits it rather than typing it anew.
        editText.setText(mList.get(position));
        builder.setNegativeButton(mContext.getResources().getString(R.string.cancel),null);
        builder.setPositiveButton(mContext.getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String newName = editText.getText().toString();

                // Add at position then remove position+1 replaces the entry in place: [A,B,C]
                // renamed at 1 to X becomes [A,X,B,C], then [A,X,C].
                mList.add(position,newName);
                mList.remove(position+1);
                notifyDataSetChanged();
                // An empty new name is stored as given, because no check is made on it.
                LampData.groupInfoList.get(position+1).setName(newName);

                /*将修改存入本地*/
                SharedPreferencesUtils.getInstance(mContext)
                        .saveObjectToSharedPreferences(LampConfig.SP_GROUP_INFO,LampData.groupInfoList);

            }
        });

        DialogUtil.cancelTextUp(builder.show(), mContext);

    }

    /**
     * The click listeners are set once when the holder is created; binding only updates the text
     * and the tags.
     */
    class MyViewHolder extends RecyclerView.ViewHolder{
        TextView tv;
        ImageView ivRename,ivDelete;
        public MyViewHolder(View itemView) {
            super(itemView);

            tv= (TextView) itemView.findViewById(R.id.textview_group_name);
            ivRename= (ImageView) itemView.findViewById(R.id.imageview_rename);
            ivDelete= (ImageView) itemView.findViewById(R.id.imageview_delete);

            ivRename.setOnClickListener(GroupAdapter.this);
            ivDelete.setOnClickListener(GroupAdapter.this);
        }
    }
}
