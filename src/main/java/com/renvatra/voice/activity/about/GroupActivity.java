/*
 * Lets the user reorder and add groups held in the shared LampData.groupInfoList, and saves that
 * list to shared preferences after every change. Entry 0 of the list is kept off the screen:
 * groupNames mirrors entries 1 onward, so adapter position p matches list index p + 1, and both
 * lists must change together to stay aligned. A long-press drag swaps entries in both lists. The
 * add dialog appends a new group whose id is the first free value above entry 0's id.
 */
package com.renvatra.voice.activity.about;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.renvatra.voice.R;
import com.renvatra.voice.activity.base.BaseActivity;
import com.renvatra.voice.adapter.GroupAdapter;
import com.renvatra.voice.config.LampConfig;
import com.renvatra.voice.config.LampData;
import com.renvatra.voice.entity.MyGroup;
import com.renvatra.voice.util.DialogUtil;
import com.renvatra.voice.util.SharedPreferencesUtils;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemMoveListener;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemStateChangedListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GroupActivity extends BaseActivity {

    /**
     * Created in initView, so anything that notifies it must run after initView.
     */
    GroupAdapter mAdapter;

    @Bind(R.id.recyclerView)
    SwipeMenuRecyclerView mRecyclerView;
    @Bind(R.id.linearLayout_qrcode_back)
    LinearLayout mLinearLayoutQrcodeBack;
    @Bind(R.id.linearLayout_add)
    LinearLayout mLinearLayoutAdd;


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

        // Starts at 1 to skip entry 0. groupNames holds only the names, in list order.
        for (int i =1;i<LampData.groupInfoList.size();i++){
            groupNames.add(LampData.groupInfoList.get(i).getName());
        }
        // groupNames is filled before the adapter is built from it; the listeners below edit
        // groupNames and then notify this adapter.
        mAdapter = new GroupAdapter(mContext,groupNames);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Long-press drag is switched on, and the two listeners set next handle the move itself
        // and the row highlight while dragging.
        mRecyclerView.setLongPressDragEnabled(true);
        mRecyclerView.setOnItemMoveListener(mItemMoveListener);
        mRecyclerView.setOnItemStateChangedListener(onItemStateChangedListener);
    }

    @Override
    public void initEvent() {
        super.initEvent();
        mLinearLayoutAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initAddDialog();
            }
        });
        mLinearLayoutQrcodeBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    ArrayList<String> groupNames = new ArrayList<>();
    OnItemStateChangedListener onItemStateChangedListener =
            new OnItemStateChangedListener() {
                @Override
                public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                    // A dragged row is tinted with color_move_item and set back to white_1E when
                    // it goes idle; other action states leave its color as it is.
                    if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                        viewHolder.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.color_move_item));
                    } else if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                        viewHolder.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.white_1E));
                    }
                }
            };

    OnItemMoveListener mItemMoveListener = new OnItemMoveListener() {
        @Override
        public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
            // A move between rows of different view types is refused, which leaves both lists
            // unchanged.
            if (srcHolder.getItemViewType() != targetHolder.getItemViewType()) {
                return false;
            }

            // Example: dragging the first shown row onto the second gives fromPosition 0 and
            // toPosition 1, which swaps groupInfoList indices 1 and 2 and groupNames indices 0 and
            // 1.
            int fromPosition = srcHolder.getAdapterPosition();
            int toPosition = targetHolder.getAdapterPosition();

            // 列表首组不在适配器中显示，位置需加一
            Collections.swap(LampData.groupInfoList, fromPosition + 1, toPosition + 1);
            Collections.swap(groupNames, fromPosition, toPosition);

            mAdapter.notifyItemMoved(fromPosition, toPosition);
            // The whole list is saved after each single-step swap, so a long drag writes
            // preferences once per step.
            SharedPreferencesUtils.getInstance(mContext).saveObjectToSharedPreferences(LampConfig.SP_GROUP_INFO, LampData.groupInfoList);
            // Returning true tells the list that the move was accepted.
            return true;
        }

        // Swipe dismissal does nothing here, so no item is removed by a swipe.
        @Override
        public void onItemDismiss(RecyclerView.ViewHolder srcHolder) {}
    };

    // 组数量上限
    public static final int GROUP_COUNT_MAX = 4090;
    // 分组操作下的临时组变量
    List<MyGroup> tempList = new ArrayList<>();

    /**
     * Builds and shows the input dialog for a new group name. tempList is filled and sorted when
     * the dialog opens, so the id search on confirm checks the groups as they stood at that
     * moment.
     */
    public void initAddDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        final View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_input, null);
        builder.setView(dialogView);
        final EditText editText = (EditText) dialogView.findViewById(R.id.editText);
        builder.setTitle(getString(R.string.add));
        // A null listener makes the cancel button only close the dialog.
        builder.setNegativeButton(getString(R.string.cancel), null);

        // 获取所有组，并按 groupId 排序
        tempList.clear();
        tempList.addAll(LampData.groupInfoList);
        Collections.sort(tempList, new Comparator<MyGroup>() {
            @Override
            public int compare(MyGroup lhs, MyGroup rhs) {
                return lhs.getGroupId() - rhs.getGroupId();
            }
        });

        builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The name is used exactly as typed, so an empty or repeated name is added as it
                // stands.
                String groupName = editText.getText().toString();
                MyGroup myGroup = new MyGroup();
                myGroup.setName(groupName);

                // 生成新 groupId
                int newGroupId = LampData.groupInfoList.get(0).getGroupId();
                // Tries at most GROUP_COUNT_MAX - 1 ids above entry 0's id. Example: entry 0 has
                // id 0 and ids 1 and 2 are taken, so newGroupId ends at 3. If every candidate is
                // taken, the last one tried, base + 4089, is kept.
                for (int i = 1; i < GROUP_COUNT_MAX; i++) {
                    newGroupId++;
                    boolean idTaken = false;
                    // Every group is scanned for each candidate id, so the cost grows with the
                    // number of groups times the number of ids tried.
                    for (int j = 0; j < tempList.size(); j++) {
                        if (newGroupId == tempList.get(j).getGroupId()) {
                            idTaken = true;
                            break;
                        }
                    }
                    if (!idTaken) {
                        break;
                    }
                }
                myGroup.setGroupId(newGroupId);
                // Appending before the save means the stored list already holds the new group.
                LampData.groupInfoList.add(myGroup);
                SharedPreferencesUtils.getInstance(mContext).saveObjectToSharedPreferences(LampConfig.SP_GROUP_INFO, LampData.groupInfoList);

                // The name goes at the end of groupNames, matching the new group's place at the
                // end of groupInfoList.
                groupNames.add(groupName);
                mAdapter.notifyDataSetChanged();
            }
        });

        // The dialog is shown first, and the shown instance is then passed to
        // DialogUtil.cancelTextUp together with this activity.
        DialogUtil.cancelTextUp(builder.show(), this);
    }
}
