/*
 * Shows the list of artist categories and opens the artists of the one tapped. initViews sets the
 * toolbar title from a string resource and sends one request for the categories; the reply builds
 * a GroupAdapter over the returned list. Each row shows a category name, and tapping it pushes an
 * ArtistListFragment whose arguments carry that category's id and name. The list has no paging:
 * all categories come in that single reply.
 */
package com.ixnenex.modules.browse;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnenex.R;
import com.ixnenex.activity.CDMainActivity;
import com.ixnenex.cardreamsdk.IxnenexHifi;
import com.ixnenex.cardreamsdk.common.SDKResult;
import com.ixnenex.cardreamsdk.model.CDArtistGroupInfo;
import com.ixnenex.common.base.BaseFragment;

import java.util.ArrayList;

public class ArtistGroupListFragment extends BaseFragment {

    private RecyclerView groupList;

    @Override
    protected void initViews(View layout) {
        super.initViews(layout);
        setupToolbar(layout,
                getContext().getResources().getString(R.string.artists_group_name));

        groupList = (RecyclerView)layout.findViewById(R.id.artist_list_view);
        // The list has a layout manager but no adapter until the category reply arrives.
        groupList.setLayoutManager(new LinearLayoutManager(getContext()));

        // 请求歌手分类
        IxnenexHifi.getInstance().getArtistGroupInfo(new IxnenexHifi.SDKArtistGroupInfoListener() {
            @Override
            public void onGetArtistGroupInfo(ArrayList<CDArtistGroupInfo> groups, SDKResult result) {
                // A reply that arrives after detach or while the fragment is hidden is dropped,
                // and the list stays empty; the result state is not checked, so a failed reply
                // with a null list shows no rows.
                if (getContext() == null || !isVisible()) {
                    return;
                }

                groupList.setAdapter(new GroupAdapter(getContext(), groups));
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_artists_group_list, container, false);
        initViews(layout);

        return layout;
    }

    private class GroupViewHolder extends  RecyclerView.ViewHolder {

        View itemView;
        TextView nameView;

        public GroupViewHolder(View itemView) {
            super(itemView);

            this.itemView = itemView;
            this.nameView = (TextView)itemView.findViewById(R.id.artist_group_name_view);
        }
    }

    /**
     * The adapter only reads its list; it is never changed after construction.
     */
    private class GroupAdapter extends RecyclerView.Adapter {

        private Context context;
        private ArrayList<CDArtistGroupInfo> groups;
        private LayoutInflater inflater;

        public GroupAdapter(Context context, ArrayList<CDArtistGroupInfo> groups) {
            this.context = context;
            this.groups = groups;
            this.inflater = LayoutInflater.from(this.context);
        }

        public GroupViewHolder onCreateItem(ViewGroup parent, int type) {
            View itemView = inflater.inflate(R.layout.layout_artist_group, parent, false);
            return new GroupViewHolder(itemView);
        }

        /**
         * position is captured at bind time, so each row's click handler uses the category bound
         * to it.
         */
        public void bindItem(GroupViewHolder holder, final int position) {
            holder.nameView.setText(groups.get(position).getName());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArtistListFragment artistListFragment = new ArtistListFragment();
                    Bundle args = new Bundle();
                    // These keys must match the ones ArtistListFragment reads in
                    // readArguments.
                    args.putString("group_id", groups.get(position).getId());
                    args.putString("group_name", groups.get(position).getName());
                    artistListFragment.setArguments(args);
                    ((CDMainActivity)getActivity()).pushFragment(artistListFragment);
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null category list yields zero rows instead of an exception.
            return (groups != null) ? groups.size() : 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((GroupViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            return onCreateItem(parent, type);
        }
    }
}
