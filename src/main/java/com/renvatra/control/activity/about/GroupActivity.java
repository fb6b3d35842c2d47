/*
 * Lists the user's groups for reordering and adding, keeping the shared LampData.groupInfoList and
 * its saved copy in step with the screen. initView copies every group name except the one at index
 * 0 into groupNames, which backs the adapter, so list position p stands for groupInfoList entry p
 * + 1. Dragging swaps entries in both lists and saves groupInfoList through
 * SharedPreferencesUtils. The add dialog picks a free group id, appends the group to both lists,
 * saves and refreshes. Each change must update both lists together or the one-place offset breaks.
 */
package com.renvatra.control.activity.about;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.renvatra.control.R;
import com.renvatra.control.activity.base.BaseActivity;
import com.renvatra.control.adapter.GroupAdapter;
import com.renvatra.control.config.LampConfig;
import com.renvatra.control.config.LampData;
import com.renvatra.control.entity.MyGroup;
import com.renvatra.control.util.SharedPreferencesUtils;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemMoveListener;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemStateChangedListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GroupActivity extends BaseActivity {

    @Bind(R.id.linearLayout_qrcode_back)
    LinearLayout mLinearLayoutQrcodeBack;
    @Bind(R.id.recyclerView)
    SwipeMenuRecyclerView mRecyclerView;
    @Bind(R.id.linearLayout_add)
    LinearLayout mLinearLayoutAdd;

    GroupAdapter mAdapter;
    ArrayList<String> groupNames = new ArrayList<>();

    /**
     * Bounds the id search in initAddDialog: the loop tries at most GROUP_COUNT_MAX - 1 = 4089 ids
     * above the base id.
     */
    public static final int GROUP_COUNT_MAX = 4090;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group);
        ButterKnife.bind(this);
        initView();
        initEvent();
    }

    @Override
    public void initView() {
        super.initView();
        // Starting at 1 skips the first group, so it never shows in the list and cannot be
        // dragged.
        for (int i = 1; i < LampData.groupInfoList.size(); i++) {
            groupNames.add(LampData.groupInfoList.get(i).getName());
        }
        mAdapter = new GroupAdapter(mContext, groupNames);
        LinearLayoutManager groupLinearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(groupLinearLayoutManager);
        groupLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // A long press starts a drag; the move and state listeners below handle the swap and the
        // highlight.
        mRecyclerView.setLongPressDragEnabled(true);
        mRecyclerView.setOnItemMoveListener(mItemMoveListener);
        mRecyclerView.setOnItemStateChangedListener(onItemStateChangedListener);

    }

    @Override
    public void initEvent() {
        super.initEvent();

        mLinearLayoutAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initAddDialog();
            }
        });

        mLinearLayoutQrcodeBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    OnItemStateChangedListener onItemStateChangedListener = new OnItemStateChangedListener() {
        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            // The item takes the move color while dragged and white_1E when released, reading both
            // colors from resources each time.
            if (actionState == OnItemStateChangedListener.ACTION_STATE_DRAG) {

                viewHolder.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.color_move_item));

            } else if (actionState == OnItemStateChangedListener.ACTION_STATE_IDLE) {
                viewHolder.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.white_1E));
            }
        }
    };

    OnItemMoveListener mItemMoveListener = new OnItemMoveListener() {
        @Override
        public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
            // Refusing a move between different view types keeps items of one type from trading
            // places.
            if (srcHolder.getItemViewType() != targetHolder.getItemViewType()) {
                return false;
            }
            int fromPosition = srcHolder.getAdapterPosition();
            int toPosition = targetHolder.getAdapterPosition();
            // Positions are shifted by one for groupInfoList because its index 0 is not listed;
            // moving position 0 to 2, for example, swaps groupInfoList entries 1 and 3 and
            // groupNames entries 0 and 2.
            Collections.swap(LampData.groupInfoList, fromPosition + 1, toPosition + 1);
            Collections.swap(groupNames, fromPosition, toPosition);
            mAdapter.notifyItemMoved(fromPosition, toPosition);
            // Saving after each single swap means a drag across several rows writes the whole list
            // once per step.
            SharedPreferencesUtils.getInstance(mContext).saveObjectToSharedPreferences(LampConfig.SP_GROUP_INFO, LampData.groupInfoList);
            return true;

        }

        @Override
        public void onItemDismiss(RecyclerView.ViewHolder srcHolder) {
            //滑动

        }
    };

    /**
     * Snapshot of groupInfoList, rebuilt each time the dialog opens and used only to check which
     * ids are taken.
     */
    List<MyGroup> tempList = new ArrayList<>();

    public void initAddDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_input, null);
        builder.setView(view);
        final EditText editText = (EditText) view.findViewById(R.id.editText);
        builder.setTitle(getString(R.string.add));
        builder.setNegativeButton(getString(R.string.cancel), null);
        // Rebuilding the snapshot here keeps ids added by earlier confirms from being handed out
        // again.
        tempList.clear();
        tempList.addAll(LampData.groupInfoList);

        Collections.sort(tempList, new Comparator<MyGroup>() {
            @Override
            public int compare(MyGroup group, MyGroup t1) {
                return group.getGroupId() - t1.getGroupId();
            }
        });
        builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String name = editText.getText().toString();
                MyGroup group = new MyGroup();
                group.setName(name);
                // Candidate ids start one above the id of groupInfoList entry 0, which must exist
                // or get(0) throws. With entry 0 at id 0 and ids 0, 1, 2 and 4 taken, the loop
                // tries 1 and 2, finds 3 free and stops there.
                int id = LampData.groupInfoList.get(0).getGroupId();
                for (int i = 1; i < GROUP_COUNT_MAX; i++) {
                    ++id;
                    boolean idTaken = false;
                    for (int j = 0; j < tempList.size(); j++) {
                        MyGroup myGroup = tempList.get(j);

                        if (id == myGroup.getGroupId()) {
                            idTaken = true;
                            break;
                        }
                    }
                    if (!idTaken) {
                        break;
                    }
                }
                group.setGroupId(id);
                // The group goes to the end of groupInfoList and its name to the end of
                // groupNames, which keeps the one-place offset between them.
                LampData.groupInfoList.add(group);
                SharedPreferencesUtils.getInstance(mContext).saveObjectToSharedPreferences(LampConfig.SP_GROUP_INFO, LampData.groupInfoList);
                groupNames.add(name);
                mAdapter.notifyDataSetChanged();
            }
        });
        builder.show();
    }

}
