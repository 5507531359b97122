/*
 * Binds a list of GroupClassifyEntity items into RecyclerView rows and reports row taps through
 * OnFilterActionListener. In normal mode the row whose id matches
 * UserPrefs.getSelectedGroupFilterId() is drawn as current, and the last row is drawn as an add
 * button. In edit mode deletable rows show a delete icon, the others are drawn pressed, and the
 * last row is hidden. The list is kept by reference, so a caller that changes it must notify the
 * adapter afterwards.
 */
package com.galvonex.im.group.filter.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jdyyy.yzj.R;
import com.melvenix.android.data.prefs.UserPrefs;
import com.galvonex.domain.GroupClassifyEntity;

import java.util.List;

public class GroupFilterAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private List<GroupClassifyEntity> entities;
    private OnFilterActionListener listener;
    private boolean editMode;
    /**
     * Position of the row last bound as current or last tapped; -1 until either happens.
     */
    private int selectedPosition = -1;

    public GroupFilterAdapter(Context mContext, List<GroupClassifyEntity> entities, OnFilterActionListener listener) {
        this.mContext = mContext;
        this.entities = entities;
        this.listener = listener;
    }

    public void bindItem(GroupFilterViewHolder holder, int position) {
        holder.bind(entities.get(position), position);
    }

    /**
     * Flips the mode and rebinds every row so each redraws in the new look; returns the new mode.
     */
    public boolean toggleEditMode() {
        editMode = !editMode;
        notifyDataSetChanged();
        return editMode;
    }

    /**
     * Does not notify, so the caller must refresh the rows itself, as GroupFilterPopup.dismiss
     * does.
     */
    public void exitEditMode() {
        editMode = false;
    }


    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return entities != null ? entities.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates GroupFilterViewHolder.
        bindItem((GroupFilterViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFilterViewHolder(parent, viewType);
    }

    public GroupFilterViewHolder createFilterViewHolder(ViewGroup group, int viewType) {
        return new GroupFilterViewHolder(LayoutInflater.from(mContext).inflate(R.layout.group_filter_item, group, false));
    }

    public class GroupFilterViewHolder extends RecyclerView.ViewHolder {

        private TextView mNameView;
        private ImageView deleteButton;
        private View itemLayout;

        public GroupFilterViewHolder(View itemView) {
            super(itemView);
            mNameView = (TextView) itemView.findViewById(R.id.group_filter_name);
            deleteButton = (ImageView) itemView.findViewById(R.id.delete_btn);
            itemLayout = itemView.findViewById(R.id.group_filter_layout);
        }

        /**
         * Every view is first reset to the default look, because a recycled holder still carries
         * whatever its previous bind set.
         */
        public void bind(final GroupClassifyEntity entity, final int position) {
            // A null entity leaves the holder as it was, including any old click listener and
            // tags.
            if (entity == null) {
                return;
            }
            deleteButton.setVisibility(View.GONE);

            itemLayout.setBackgroundResource(R.drawable.group_filter_item_bg);
            itemLayout.setVisibility(View.VISIBLE);
            mNameView.setTextColor(mContext.getResources().getColorStateList(R.color.selector_text_fc1_fc1_50));
            deleteButton.setImageResource(R.drawable.group_filter_delete);
            itemLayout.setPressed(false);
            if (editMode) {
                // Rows that cannot be deleted are drawn pressed and get no delete icon.
                if (!entity.isCanDelete) {
                    itemLayout.setPressed(true);
                    mNameView.setTextColor(mContext.getResources().getColorStateList(R.color.selector_text_group_filter_item));
                } else {
                    deleteButton.setVisibility(View.VISIBLE);
                    mNameView.setTextColor(mContext.getResources().getColorStateList(R.color.selector_text_fc1_fc1_50));
                }
                // The last row is the add button in normal mode, so edit mode hides it; with 6
                // entries, position 5 is the one hidden.
                if (position == getItemCount() - 1) {
                    itemLayout.setVisibility(View.GONE);
                }
            } else {
                //draw default group filter item
                boolean isCurrent = TextUtils.equals(UserPrefs.getSelectedGroupFilterId(), entity.id);
                itemLayout.setBackgroundResource(isCurrent ? R.drawable.group_filter_item_selected_bg : R.drawable.group_filter_item_bg);
                mNameView.setTextColor(isCurrent ? mContext.getResources().getColorStateList(R.color.theme_fc18) : mContext.getResources().getColorStateList(R.color.selector_text_fc1_fc1_50));
                if (isCurrent) {
                    selectedPosition = position;
                }

                //draw the add button
                if (position == getItemCount() - 1) {
                    itemLayout.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    mNameView.setTextColor(mContext.getResources().getColorStateList(R.color.theme_fc18));
                    deleteButton.setVisibility(View.VISIBLE);
                    deleteButton.setImageResource(R.drawable.group_filter_item_add_btn);
                }
            }
            // The entity and position travel as view tags, so the click handler reads the values
            // from this bind even after the holder is recycled.
            itemLayout.setTag(entity);
            itemLayout.setTag(R.id.group_filter_pos,position);
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        GroupClassifyEntity classifyEntity = (GroupClassifyEntity) v.getTag();
                        // In edit mode, taps on rows that cannot be deleted do nothing.
                        if (editMode) {
                            if (classifyEntity.isCanDelete) {
                                listener.onDelete(classifyEntity,(Integer) v.getTag(R.id.group_filter_pos));
                            }
                        } else {
                            // Rebinds the old row and the tapped row around onSelect; their look
                            // comes from UserPrefs at rebind time, not from selectedPosition.
                            notifyItemChanged(selectedPosition);
                            selectedPosition = position;
                            listener.onSelect(classifyEntity);
                            notifyItemChanged(position);
                        }
                    }
                }
            });

            // A null or empty name is shown as empty text.
            mNameView.setText(TextUtils.isEmpty(entity.name) ? "" : entity.name);

        }

    }


    public interface OnFilterActionListener {
        void onDelete(GroupClassifyEntity entity, int position);

        void onSelect(GroupClassifyEntity entity);
    }
}
