/*
 * Binds member rows for a list whose first headerCount positions are header rows. Click and
 * long-click positions are turned into data indexes before they reach this adapter's own
 * listeners, and getGroupName supplies each row's sort letter for section headers. convert fills
 * in the name, team suffix, job title, avatar and status, and may write workStatus and status back
 * into the PersonDetail. Subclasses add per-holder and per-row binding through bindContactInfo and
 * bindContactDetail, and applyResult swaps in a MemberListResult's members, section index and
 * external info.
 */
package com.galvonex.group.abs;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.jdyyy.yzj.R;
import com.melvenix.android.image.ImageUrlUtil;
import com.melvenix.android.util.StringHelper;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.common.ui.adapter.recycler.ItemTypeAdapter;
import com.galvonex.common.ui.adapter.recycler.holder.RecyclerViewHolder;
import com.galvonex.common.ui.section.header.GroupNameProvider;
import com.galvonex.domain.ExtPersonInfo;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.ui.common.ContactInfoHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class SelectableContactAdapter
        extends SectionIndexAdapter<PersonDetail>
        implements GroupNameProvider {
    private static final String TAG = "SelectableContactAdapter";
    /**
     * One header row by default; passed to the parent with setHeaderCount so side-index positions
     * get the same offset.
     */
    protected int headerCount = 1;
    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;
    private HashMap<String, ExtPersonInfo> extInfoMap;

    public SelectableContactAdapter(Context context) {
        this(context, new ArrayList<>());
    }

    public SelectableContactAdapter(Context context, List<PersonDetail> data) {
        super(context, R.layout.item_cli_contact, data);
        setHeaderCount(headerCount);

        setOnItemClickListener(new ItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, RecyclerView.ViewHolder holder, int position) {
                // Header rows and positions beyond the data are ignored. With one header, view
                // position 3 reaches the listener as data index 2.
                if (itemClickListener == null || position < headerCount) {
                    return;
                }

                int dataPos = position - headerCount;
                if (dataPos >= getDataList().size()) {
                    return;
                }
                itemClickListener.onClick(getDataList().get(dataPos), dataPos, position);
            }

            @Override
            public boolean onItemLongClick(View v, RecyclerView.ViewHolder holder, int position) {
                // Returning false for header rows leaves the long click unhandled.
                if (itemLongClickListener == null || position < headerCount) {
                    return false;
                }

                int dataPos = position - headerCount;
                if (dataPos >= getDataList().size()) {
                    return false;
                }
                return itemLongClickListener.onClick(getDataList().get(dataPos), dataPos, position);
            }
        });
    }

    @Override
    public final void onViewHolderCreated(RecyclerViewHolder holder, View v) {
        super.onViewHolderCreated(holder, v);

        // Runs once per created holder, so per-row state belongs in convert.
        CommonListItem commonListItem = (CommonListItem) holder.getView(R.id.item_person_selected_cli);
        ContactInfoHolder contactInfoHolder = commonListItem.getContactInfoHolder();
        contactInfoHolder.setInfoVisibility(View.VISIBLE);

        bindContactInfo(holder, contactInfoHolder);
    }

    @Override
    protected final void convert(RecyclerViewHolder holder, PersonDetail item, int position) {
        CommonListItem commonListItem = (CommonListItem) holder.getView(R.id.item_person_selected_cli);
        ContactInfoHolder contactInfoHolder = commonListItem.getContactInfoHolder();

        String itemName = item.name;
        // The external tag appears only when a map is present, the person has no entry in it and
        // isExtPerson is true; an entry in the map hides the tag.
        if (extInfoMap != null) {
            ExtPersonInfo extInfo = extInfoMap.get(item.wbUserId);
            if (extInfo == null) {
                if (item.isExtPerson()) {
                    contactInfoHolder.setExtTagVisibility(View.VISIBLE);
                } else {
                    contactInfoHolder.setExtTagVisibility(View.GONE);
                }
            } else {
                if (!TextUtils.isEmpty(extInfo.teamName)
                        && !TextUtils.equals(itemName, extInfo.teamName)) {
                    // A team name that differs from the name is appended, so "Li" with team
                    // "Sales" shows "Li(Sales)".
                    itemName += "(" + extInfo.teamName + ")";
                }

                // Written onto the person before setAvatar reads it below.
                item.workStatus = StringHelper.isBlank(extInfo.workStatus) ? "" : extInfo.workStatus;

                contactInfoHolder.setExtTagVisibility(View.GONE);
            }
        } else {
            contactInfoHolder.setExtTagVisibility(View.GONE);
        }
        contactInfoHolder.setName(StringHelper.isBlank(itemName) ? "" : itemName);

        final String jobTitle = item.jobTitle;
        if (StringHelper.isBlank(jobTitle)) {
            contactInfoHolder.setJobTitleVisibility(View.GONE);
        } else {
            contactInfoHolder.setJobTitleVisibility(View.VISIBLE);
            contactInfoHolder.setJobTitle(jobTitle);
        }

        contactInfoHolder.setAvatar(ImageUrlUtil.getThumbnailUrl(item.photoUrl, 180), item.workStatus);

        // Changes the model itself, so the status stays set on later binds and wherever else this
        // PersonDetail is used.
        if (item.status == 0
                && item.isExtPerson()) {
            item.status = 1;
        }
        contactInfoHolder.setPersonStatus(item, (int) getContext().getResources().getDimension(
                R.dimen.dimen_36));

        bindContactDetail(holder, contactInfoHolder, item, position);
    }

    protected abstract void bindContactInfo(RecyclerViewHolder holder, ContactInfoHolder contactInfoHolder);

    protected abstract void bindContactDetail(RecyclerViewHolder holder, ContactInfoHolder contactInfoHolder,
                                              PersonDetail item, int position);

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        itemLongClickListener = listener;
    }

    /**
     * Replaces the rows without notifying the view; refreshing it is left to the caller.
     */
    public void applyResult(MemberListResult result) {
        getDataList().clear();
        List<PersonDetail> members = result.getMembers();
        getDataList().addAll(members);
        setExtInfoMap(result.getExtInfoMap());
        setHeaderCount(headerCount);
        setSectionIndexMap(result.getIndexMap());
    }

    /**
     * A null map is ignored, so the info from an earlier result stays in use.
     */
    public void setExtInfoMap(HashMap<String, ExtPersonInfo> extInfoMap) {
        if (null != extInfoMap) {
            this.extInfoMap = extInfoMap;
        }
    }

    @Override
    public String getGroupName(int position) {
        // Header rows have no section letter.
        if (position < headerCount) {
            return null;
        }
        // Positions are shifted by headerCount, so position 1 with one header reads the first
        // member's letter.
        String sortLetter = getDataList().get(position - headerCount).sortLetter;
        Log.d(TAG, "getGroupName: " + position + "|" + sortLetter);
        return sortLetter;
    }

    public interface OnItemClickListener {
        void onClick(PersonDetail personDetail, int dataPos, int viewPos);
    }

    public interface OnItemLongClickListener {
        boolean onClick(PersonDetail personDetail, int dataPos, int viewPos);
    }
}
