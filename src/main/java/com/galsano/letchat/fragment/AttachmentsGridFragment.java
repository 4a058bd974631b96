package com.galsano.letchat.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.galsano.letchat.R;

/**
 * One page of the chat's attachment grid (AttachmentsGridAdapter): the attachment kinds from
 * "firstImage" on, "imageCount" of them, four a row. A tap is handed to the hosting activity when
 * it listens (AdapterView.OnItemClickListener), with the kind's index in the whole list.
 */
public class AttachmentsGridFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle args = getArguments();
		final int first = args == null ? 0 : args.getInt("firstImage");
		int count = args == null ? 0 : args.getInt("imageCount");
		String[] kinds = getResources().getStringArray(R.array.attachment_kinds);
		String[] page = new String[Math.max(0, Math.min(count, kinds.length - first))];
		System.arraycopy(kinds, first, page, 0, page.length);
		GridView grid = new GridView(getActivity());
		grid.setNumColumns(4);
		grid.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, page));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (getActivity() instanceof AdapterView.OnItemClickListener) {
					((AdapterView.OnItemClickListener) getActivity()).onItemClick(parent, view, first + position, id);
				}
			}
		});
		return grid;
	}
}
