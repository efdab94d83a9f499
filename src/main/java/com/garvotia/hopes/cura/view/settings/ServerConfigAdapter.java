/*
 * Lists the saved server entries. Each row shows the name and address, a default box that is
 * ticked when isDefaultServer is 1, and icons for edit, delete and server information. Ticking the
 * box writes the new default to the server database at once and then tells the listener. Edit,
 * delete and info only pass the entry, or its address, to the listener for the owning screen to
 * act on. Rows are recycled, so each bind sets the texts, the tick and all four click handlers
 * again.
 */
package com.garvotia.hopes.cura.view.settings;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.hopes.db.ServerManagerSQLiteHelper;
import com.garvotia.cura.hopes.db.entity.ServerConfigEntity;
import com.garvotia.hopes.cura.R;

import java.util.ArrayList;

/**
 * Rows of the saved servers: name, address and whether it is the default (the one the login
 * preselects), with edit, delete and server-information actions. Ticking the default box makes
 * that server the default.
 */
public class ServerConfigAdapter extends BaseAdapter {

	/**
	 * Implemented by the owning screen. The row clicks call the listener directly, so the
	 * constructor must be given a non-null one.
	 */
	public interface IServerConfigItemListener {
		void onServerConfigItemMakeAsDefault(ServerConfigEntity item);

		void onServerConfigItemDeleteRequest(ServerConfigEntity item);

		void onServerConfigItemEdit(ServerConfigEntity item);

		void onServerInfoClicked(String serverURL);
	}

	private Context mContext;
	private ArrayList<ServerConfigEntity> items;
	private IServerConfigItemListener listener;

	public ServerConfigAdapter(Context context, ArrayList<ServerConfigEntity> items, IServerConfigItemListener listener) {
		this.mContext = context;
		this.items = items;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		if (v == null) {
			v = View.inflate(mContext, R.layout.item_serverconfig, null);
		}
		final ServerConfigEntity item = items.get(position);
		((TextView) v.findViewById(R.id.txtServerName)).setText(CommonFunctions.convertToString(item.getServerName()));
		((TextView) v.findViewById(R.id.txtServerURL)).setText(CommonFunctions.convertToString(item.getServerURL()));

		CheckBox chkDefault = (CheckBox) v.findViewById(R.id.chkDefault);
		// The box reacts through a click listener rather than a checked-change listener, so this
		// setChecked during binding never writes to the database.
		chkDefault.setChecked(item.getIsDefaultServer() == 1);
		chkDefault.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The database is written before the listener is told, so a listener that reloads
				// the list reads the new default.
				new ServerManagerSQLiteHelper(mContext).updateDefaultServer(item.getServerID());
				listener.onServerConfigItemMakeAsDefault(item);
			}
		});
		v.findViewById(R.id.ivEdit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				listener.onServerConfigItemEdit(item);
			}
		});
		v.findViewById(R.id.ivDelete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				listener.onServerConfigItemDeleteRequest(item);
			}
		});
		v.findViewById(R.id.ivInfo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Only the address is passed, not the whole entry.
				listener.onServerInfoClicked(item.getServerURL());
			}
		});
		return v;
	}
}
