/*
 * Base screen for a member list. onCreate builds the views and wraps the subclass's
 * SelectableContactAdapter in a HeaderAdapter that puts the select-all row first. It then wires
 * the search box to the view model, obtains the view model and subscribes to it, and only after
 * that passes the intent ids and starts loading. Four LiveData streams drive the screen: the full
 * list refills the adapter and rebuilds the letter index, search results replace the list
 * contents, a whole-list flag shows or hides the index, and an error flag shows the error view.
 * All refreshes go through notifyDataSetChanged on the HeaderAdapter, the adapter attached to the
 * RecyclerView. Subclasses choose select mode, the adapter and the view model class.
 */
package com.galvonex.group.abs;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.widget.BottomSelectedLayout;
import com.galvonex.common.ui.adapter.recycler.holder.RecyclerViewHolder;
import com.jdyyy.yzj.R;
import com.melvenix.android.ui.SwipeBackActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The member list of a group (extra {@link #EXTRA_GROUP_ID}) or of one person ({@link #EXTRA_USER_ID}) on an
 * {@link AbsGroupMemberViewModel}: a list with one header row (the select-all row), a letter index and a search box.
 */
public abstract class AbsGroupMemberActivity extends SwipeBackActivity {

    public static final String EXTRA_GROUP_ID = "groupId";
    public static final String EXTRA_USER_ID = "userId";

    /**
     * The header views are set in onCreate and are null before it. Subclasses update them
     * directly, since the header row is never rebound.
     */
    protected View selectAllLayout;
    protected ImageView selectAllIcon;
    protected BottomSelectedLayout bottomSelectedLayout;
    protected RecyclerView recyclerView;
    /**
     * Assigned partway through onCreate; subclass code that uses it must run after that.
     */
    protected AbsGroupMemberViewModel viewModel;

    /**
     * Holds the member rows; its list is the one passed to createAdapter, and it is filled in
     * place.
     */
    private SelectableContactAdapter memberAdapter;
    private HeaderAdapter headerAdapter;
    /**
     * Rebuilt from the section letters of every full member list.
     */
    private LinearLayout sideIndexBar;
    private TextView errorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_group_member);
        initActionBar(this);
        bottomSelectedLayout = findViewById(R.id.group_member_bottom);
        sideIndexBar = findViewById(R.id.group_member_side_index);
        errorView = findViewById(R.id.group_member_error);
        recyclerView = findViewById(R.id.group_member_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The parent is given only for layout params. The HeaderAdapter attaches the view as row
        // 0.
        View header = LayoutInflater.from(this).inflate(R.layout.group_member_header, recyclerView, false);
        selectAllLayout = header.findViewById(R.id.group_member_select_all);
        selectAllIcon = header.findViewById(R.id.group_member_select_all_icon);
        // isSelectMode is called during onCreate, so it must not depend on state a subclass sets
        // after super.onCreate.
        selectAllLayout.setVisibility(isSelectMode() ? View.VISIBLE : View.GONE);

        // The adapter starts with an empty list that the observers fill later through getDataList.
        memberAdapter = createAdapter(new ArrayList<PersonDetail>());
        headerAdapter = new HeaderAdapter(header, memberAdapter);
        recyclerView.setAdapter(headerAdapter);

        EditText searchBox = findViewById(R.id.group_member_search);
        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every text change with the whole text, including an empty string after
                // clearing. viewModel is assigned further down; the watcher uses it only once the
                // text changes.
                viewModel.search(s.toString());
            }
        });

        // After a configuration change, the same view model is returned, and the calls below run
        // on it again.
        viewModel = ViewModelProviders.of(this).get(getViewModelClass());
        // Observers are registered before the ids are set and loading starts.
        observe();
        // Either id is null when the intent lacks that extra.
        viewModel.setGroupAndUser(getIntent().getStringExtra(EXTRA_GROUP_ID),
                getIntent().getStringExtra(EXTRA_USER_ID));
        viewModel.loadData();
    }

    @Override
    protected void initTitleBar() {
        titleBar.setTopTitle(R.string.group_member_title);
    }

    private void observe() {
        viewModel.getMembersLiveData().observe(this, new Observer<MemberListResult>() {
            @Override
            public void onChanged(@Nullable MemberListResult result) {
                // A new full list hides any earlier error before the rows are replaced.
                errorView.setVisibility(View.GONE);
                memberAdapter.applyResult(result);
                // Refreshes through the header adapter, since only that adapter is attached.
                notifyDataSetChanged();
                // The letter index is rebuilt to match the new list.
                showSideIndex(result.getSectionLetters());
            }
        });
        viewModel.getSearchResultLiveData().observe(this, new Observer<MemberSearchResult>() {
            @Override
            public void onChanged(@Nullable MemberSearchResult result) {
                // Replaces the contents of the adapter's own list instead of swapping the list,
                // because the adapter reads that same list.
                memberAdapter.getDataList().clear();
                memberAdapter.getDataList().addAll(result.getMembers());
                // The letter index stays as it is here; the whole-list flag decides whether it
                // shows.
                notifyDataSetChanged();
            }
        });
        // true: the whole list is shown again, so the letter index applies
        viewModel.getWholeListLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean wholeList) {
                // Null counts as false, so the index stays hidden until the view model reports
                // true.
                sideIndexBar.setVisibility(Boolean.TRUE.equals(wholeList) ? View.VISIBLE : View.GONE);
            }
        });
        viewModel.getErrorLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean error) {
                // Null counts as false, hiding the error view.
                errorView.setVisibility(Boolean.TRUE.equals(error) ? View.VISIBLE : View.GONE);
            }
        });
    }

    private void showSideIndex(String[] letters) {
        sideIndexBar.removeAllViews();
        // One button per letter, in the given order; both the position i and the letter reach
        // getPositionForLetter.
        for (int i = 0; i < letters.length; i++) {
            final int index = i;
            final String letter = letters[i];
            TextView letterView = (TextView) LayoutInflater.from(this)
                    .inflate(R.layout.group_member_side_letter, sideIndexBar, false);
            letterView.setText(letter);
            letterView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A negative position means there is no row for that letter, and the list does
                    // not scroll. Otherwise an offset of 0 puts that row at the top.
                    int position = memberAdapter.getPositionForLetter(index, letter);
                    if (position >= 0) {
                        ((LinearLayoutManager) recyclerView.getLayoutManager())
                                .scrollToPositionWithOffset(position, 0);
                    }
                }
            });
            sideIndexBar.addView(letterView);
        }
    }

    /** Rebinds every row (header included). */
    protected void notifyDataSetChanged() {
        // Notifying the member adapter directly would not refresh the list, since only
        // headerAdapter is attached to the RecyclerView.
        headerAdapter.notifyDataSetChanged();
    }

    /** Select mode shows the select-all row and check boxes. */
    protected abstract boolean isSelectMode();

    /** Called once in onCreate with the list the adapter owns. */
    protected abstract SelectableContactAdapter createAdapter(List<PersonDetail> members);

    /**
     * The class goes to ViewModelProviders, so it must be constructible by the default factory.
     */
    protected abstract Class<? extends AbsGroupMemberViewModel> getViewModelClass();

    /** Puts one fixed header row before the member adapter's rows; row positions count it. */
    private static class HeaderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Every member row reports type 0, so the inner adapter's own view types are never
         * consulted; -1 keeps the header apart.
         */
        private static final int TYPE_HEADER = -1;

        private final View header;
        private final SelectableContactAdapter inner;

        HeaderAdapter(View header, SelectableContactAdapter inner) {
            this.header = header;
            this.inner = inner;
        }

        @Override
        public int getItemViewType(int position) {
            // Only row 0 is the header.
            return position == 0 ? TYPE_HEADER : 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_HEADER) {
                // ViewHolder is abstract, so an empty anonymous subclass wraps the single header
                // view.
                return new RecyclerView.ViewHolder(header) {
                };
            }
            // Member rows are created by the inner adapter, so they keep its click listeners and
            // holder setup.
            return inner.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Row 0 needs no binding; the activity sets its content through selectAllLayout and
            // selectAllIcon.
            if (position > 0) {
                // Shifts by one: with 5 members there are 6 rows, and row 3 binds member 2. The
                // cast holds because the inner adapter created these holders.
                inner.onBindViewHolder((RecyclerViewHolder) holder, position - 1);
            }
        }

        @Override
        public int getItemCount() {
            // The extra row means the header shows even when there are no members.
            return inner.getItemCount() + 1;
        }
    }
}
