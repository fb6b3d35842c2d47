/*
 * Shows each group name in a RecyclerView row with rename and delete buttons, and keeps the shared
 * LampData.groupInfoList in step with the row list. The adapter is the click listener of every
 * row's two buttons. onClick reads the row's current position from the holder stored in the view
 * tag and opens a rename or delete dialog. On confirm, each dialog edits mList at position and
 * groupInfoList at position + 1, refreshes the list, and saves the whole groupInfoList through
 * SharedPreferencesUtils under LampConfig.SP_GROUP_INFO.
 */
package com.renvatra.control.adapter;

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

import com.renvatra.control.R;
import com.renvatra.control.config.LampConfig;
import com.renvatra.control.config.LampData;
import com.renvatra.control.util.SharedPreferencesUtils;

import java.util.List;

public class GroupAdapter extends RecyclerView.Adapter<GroupAdapter.MyViewHolder> implements View.OnClickListener {

    Context mContext;
    /**
     * Row i matches groupInfoList entry i + 1, so the first group entry has no row here. The list
     * passed in is kept, not copied, so the caller sees every edit.
     */
    List<String> mList;

    public GroupAdapter(Context context,List<String> list){
        mContext=context;
        mList=list;
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(mContext).inflate(R.layout.item_group_manage,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.tv.setText(mList.get(position));
        // Tags carry the row's holder, whose current position onClick reads back (a drag moves
        // rows without rebinding them).
        holder.ivDelete.setTag(holder);
        holder.ivRename.setTag(holder);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public void onClick(View v) {
        int position=((MyViewHolder)v.getTag()).getAdapterPosition();
        if(v.getId()==R.id.imageview_rename){
            initRenameDialog(position);
        }else if(v.getId()==R.id.imageview_delete){
            // Deleting is allowed only while more than four rows exist, so the list never drops
            // below four; at four or fewer a toast shows instead.
            if(getItemCount()>4){
                initDeleteDialog(position);
            }else{
                Toast.makeText(mContext,mContext.getResources().getString(R.string.main_menu_4), Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * Finds its three views once and registers the adapter as the click listener of both buttons,
     * so onBindViewHolder only sets text and tags.
     */
    class MyViewHolder extends RecyclerView.ViewHolder{

        TextView tv;
        ImageView ivRename;
        ImageView ivDelete;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv=(TextView)itemView.findViewById(R.id.textview_group_name);
            ivRename=(ImageView)itemView.findViewById(R.id.imageview_rename);
            ivDelete=(ImageView)itemView.findViewById(R.id.imageview_delete);

            ivRename.setOnClickListener(GroupAdapter.this);
            ivDelete.setOnClickListener(GroupAdapter.this);
        }
    }

    /**
     * position is fixed when the dialog opens; nothing changes until confirm is pressed, and
     * cancel just closes the dialog.
     */
    public void initDeleteDialog(final int position){
        AlertDialog.Builder builder =new AlertDialog.Builder(mContext);
        builder.setTitle(mContext.getResources().getString(R.string.delete));
        builder.setMessage(mContext.getResources().getString(R.string.delete_sure));
        builder.setNegativeButton(mContext.getResources().getString(R.string.cancel),null);
        builder.setPositiveButton(mContext.getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mList.remove(position);
                // groupInfoList runs one ahead of mList, so deleting row 2 removes entry 3; both
                // lists must lose an item together or their indexes drift apart.
                LampData.groupInfoList.remove(position+1);
                notifyDataSetChanged();
                SharedPreferencesUtils.getInstance(mContext).saveObjectToSharedPreferences(LampConfig.SP_GROUP_INFO, LampData.groupInfoList);
            }
        });
        builder.show();
    }

    public void initRenameDialog(final int position){
        AlertDialog.Builder builder=new AlertDialog.Builder(mContext);
        View view= LayoutInflater.from(mContext).inflate(R.layout.dialog_input,null);
        builder.setView(view);
        EditText editText=(EditText)view.findViewById(R.id.editText);
        builder.setTitle(mContext.getResources().getString(R.string.rename));
        editText.setSelected(true);
        editText.setText(mList.get(position));
        builder.setNegativeButton(mContext.getResources().getString(R.string.cancel),null);
        builder.setPositiveButton(mContext.getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The text is used as typed; an empty field becomes an empty name, with no check.
                String rename=editText.getText().toString();
                // Inserting and then removing replaces the name in place: for [A, B, C] with
                // position 1 renamed to X, add gives [A, X, B, C] and removing index 2 leaves [A,
                // X, C].
                mList.add(position,rename);
                mList.remove(position+1);
                notifyDataSetChanged();
                // Only the name of entry position + 1 changes; the group object stays where it is
                // before the list is saved.
                LampData.groupInfoList.get(position+1).setName(rename);
                SharedPreferencesUtils.getInstance(mContext).saveObjectToSharedPreferences(LampConfig.SP_GROUP_INFO, LampData.groupInfoList);
            }
        });
        builder.show();
    }
}
