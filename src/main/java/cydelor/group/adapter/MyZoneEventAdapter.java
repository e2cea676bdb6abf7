/*
 * Lists one user's events. Every row shows the same name and avatar given at construction,
 * together with the event's own time, type title, picture, text, address and counters. Row views
 * are inflated once and cached in a ViewHold through setTag. Clicks on the like, message, share
 * and delete views all go through ViewItemOnClick to a single OnSubItemClick callback with the row
 * position, so the caller decides what each click does.
 */
package cydelor.group.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cydelor.group.R;
import cydelor.group.utils.Utils;
import cydelor.group.view.RoundImageView;

import cn.velnovex.edog.maps.model.EventPointType;

import com.velnovex.appdata.CurrentUserData;
import com.velnovex.net.protocal.model.point.GetEvents;

import java.util.List;

public class MyZoneEventAdapter extends ArrayAdapter<GetEvents.EventInfo> {

    private LayoutInflater inflater;
    private String uname;
    private String upic;
    private OnSubItemClick subItemClick;
    private static final int MAXLENGTH = 7;

    /**
     * Private, so the public constructor below is the only one usable from outside.
     */
    private MyZoneEventAdapter(Context context, int textViewResourceId, List<GetEvents.EventInfo> objects) {
        super(context, textViewResourceId, objects);
    }

    /**
     * A null or empty name becomes "", so setText never gets null. The avatar may stay empty;
     * getView then shows upic_default.
     */
    public MyZoneEventAdapter(Context context, String uname, String upic, List<GetEvents.EventInfo> objects, OnSubItemClick subItemClick) {
        super(context, 0, objects);
        this.uname = TextUtils.isEmpty(uname) ? "" : uname;
        this.upic = upic;
        this.subItemClick = subItemClick;
    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The inflater is created on the first bind from the adapter's own context.
        if (inflater == null) {
            inflater = LayoutInflater.from(getContext());
        }

        ViewHold viewHold;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_myzone_layout,parent,false);
            viewHold = new ViewHold();

            viewHold.upic = (RoundImageView) convertView.findViewById(R.id.event_item_upic);
            viewHold.uname = (TextView) convertView.findViewById(R.id.event_item_uname);
            viewHold.time = (TextView) convertView.findViewById(R.id.event_item_time);
            viewHold.ename = (TextView) convertView.findViewById(R.id.event_item_ename);
            viewHold.address = (TextView) convertView.findViewById(R.id.event_item_address);
            viewHold.epic = (ImageView) convertView.findViewById(R.id.event_item_pic);
            viewHold.edes = (TextView) convertView.findViewById(R.id.event_item_edes);
            viewHold.eassist = (TextView) convertView.findViewById(R.id.event_item_assist);
            viewHold.eMsg = (TextView) convertView.findViewById(R.id.event_item_message);
            viewHold.eshare = (TextView) convertView.findViewById(R.id.event_item_share);
            viewHold.del = (TextView) convertView.findViewById(R.id.event_item_delete);

            convertView.setTag(viewHold);
        }else {
            viewHold = (ViewHold) convertView.getTag();
        }

        GetEvents.EventInfo eventInfo = getItem(position);

        viewHold.uname.setText(uname);

        if (TextUtils.isEmpty(upic)) {
            viewHold.upic.setImageResource(R.drawable.upic_default);
        }else {
            Utils.LoadImageByName(viewHold.upic, upic);
        }

        // The event time is a string of seconds and is scaled to milliseconds, so "1500" becomes
        // 1500000 ms; a non-numeric value makes Long.valueOf throw.
        viewHold.time.setText(Utils.formatDate(
                getContext(),
                Long.valueOf(eventInfo.time)*1000,
                true));

        String dirStr = "";
        // Only the direction codes 1, 2, 4 and 8 are turned into a label through Utils.GetDir; any
        // other code leaves the direction text empty.
        if (eventInfo.dir.equalsIgnoreCase("1") || eventInfo.dir.equalsIgnoreCase("2") || eventInfo.dir.equalsIgnoreCase("4") || eventInfo.dir.equalsIgnoreCase("8")) {
            dirStr = getContext().getResources().getString(Utils.GetDir(Integer.valueOf(eventInfo.dir)));
        }
        String addStr = "";
        if (!TextUtils.isEmpty(eventInfo.location)) {
            addStr = eventInfo.location;
        }

        // The type id selects an EventPointType, which gives the title string and, when the event
        // has no picture, the detail icon.
        int id = Integer.valueOf(eventInfo.type);
        String panel_title = getContext().getString(EventPointType.getTypeById(id).nameStrResId);
        viewHold.ename.setText(panel_title);
        if (TextUtils.isEmpty(eventInfo.pix)) {
            viewHold.epic.setImageResource(EventPointType.getTypeById(Integer.valueOf(eventInfo.type)).detailIconResId);
        }else {
            Utils.LoadImageByName(viewHold.epic, eventInfo.pix);
        }

        viewHold.edes.setText(eventInfo.post);
        // The like button gets no click listener when the event is already liked or belongs to the
        // current user. Both branches set the icon and the listener, so a recycled row never keeps
        // the previous event's state.
        if (eventInfo.is_liked == 1 || CurrentUserData.getInstance().uid.equals(eventInfo.uid)) {
            viewHold.eassist.setOnClickListener(null);
            viewHold.eassist.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_liked, 0, 0, 0);
        }else {
            viewHold.eassist.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_like, 0, 0, 0);
            viewHold.eassist.setOnClickListener(new ViewItemOnClick(position));
        }

        // Address and direction are joined with two spaces; either part may be empty.
        viewHold.address.setText(addStr + "  " + dirStr);
        viewHold.eassist.setText("" + eventInfo.pos);
        viewHold.eshare.setText("" + eventInfo.shares);
        viewHold.eMsg.setText("" + eventInfo.msg);

        // A new listener is attached on each bind so the position it reports matches the event now
        // shown in the row.
        viewHold.eMsg.setOnClickListener(new ViewItemOnClick(position));
        viewHold.eshare.setOnClickListener(new ViewItemOnClick(position));
        viewHold.del.setOnClickListener(new ViewItemOnClick(position));

        // The delete view is shown only for the current user's own events.
        if (CurrentUserData.getInstance().uid.equals(eventInfo.uid)) {
            viewHold.del.setVisibility(View.VISIBLE);
        }else {
            viewHold.del.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * The v argument is the tapped sub-view, so one callback can tell like, message, share and
     * delete apart by the view.
     */
    public interface OnSubItemClick{
        void onSubItemClick(View v, int position);
    }

    /**
     * Holds the row position fixed at bind time and does nothing when no OnSubItemClick was
     * supplied.
     */
    public class ViewItemOnClick implements View.OnClickListener{

        private int position;

        public ViewItemOnClick(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
             if (subItemClick != null) {
                 subItemClick.onSubItemClick(v, position);
             }
        }
    }

    /**
     * Caches the row's sub-views so recycled rows skip findViewById.
     */
    class ViewHold{
        public RoundImageView upic;
        public TextView uname;
        public TextView time;
        public TextView ename;
        public TextView address;
        public ImageView epic;
        public TextView edes;
        public TextView eassist;
        public TextView eMsg;
        public TextView eshare;
        public TextView del;
    }
}
