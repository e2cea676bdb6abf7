/*
 * Turns a list of event records into list rows showing the event type's name and icon, a formatted
 * time, the location and direction, an optional picture and voice clip, the post text, and like,
 * comment and share counts. getView inflates a row only when no recycled view is given, caches its
 * sub-views in a ViewHold stored as the view's tag, and rebinds them on every call. Taps on the
 * like, comment, share, delete and voice areas go through ViewItemOnClick, which reports the
 * tapped view and the row position to the OnSubItemClick given to the public constructor.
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

import cn.velnovex.edog.maps.model.EventPointType;

import com.velnovex.appdata.CurrentUserData;
import com.velnovex.net.protocal.model.point.GetEvents;

import java.util.List;

public class OtherZoneEventAdapter extends ArrayAdapter<GetEvents.EventInfo> {

    /**
     * Created lazily from the adapter's context on the first getView call, then reused for every
     * later row.
     */
    private LayoutInflater inflater;
    /**
     * Receives every sub-item tap; when it is null, taps are ignored.
     */
    private OnSubItemClick subItemClick;

    private OtherZoneEventAdapter(Context context, int resource,
                                  List<GetEvents.EventInfo> objects) {
        super(context, resource, objects);
    }

    /**
     * Passes 0 as the resource because getView inflates its own row layout and never relies on
     * ArrayAdapter's default resource.
     */
    public OtherZoneEventAdapter(Context context, String nickname, String pic,
                                 List<GetEvents.EventInfo> list, OnSubItemClick subItemClick) {
        super(context, 0, list);
        this.subItemClick = subItemClick;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (this.inflater == null) {
            this.inflater = LayoutInflater.from(this.getContext());
        }
        ViewHold viewHold;
        // A null convertView means no recycled row is available, so the layout is inflated and
        // every sub-view is looked up once; a reused row gets its holder back from the tag
        // instead.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.item_otherzone_layout,
                    parent, false);
            viewHold = new ViewHold();
            viewHold.upic = ((ImageView) convertView
                    .findViewById(R.id.event_item_upic));
            viewHold.uname = ((TextView) convertView
                    .findViewById(R.id.event_item_uname));
            viewHold.time = ((TextView) convertView
                    .findViewById(R.id.event_item_time));
            viewHold.address = ((TextView) convertView
                    .findViewById(R.id.event_item_address));
            viewHold.iv_del_icon = convertView
                    .findViewById(R.id.event_item_delete);
            viewHold.layout_event_has_pic = convertView
                    .findViewById(R.id.layout_event_has_pic);
            viewHold.event_item_image = ((ImageView) convertView
                    .findViewById(R.id.event_item_image));
            viewHold.event_item_voice = ((TextView) convertView
                    .findViewById(R.id.event_item_voice));
            viewHold.event_item_content = ((TextView) convertView
                    .findViewById(R.id.event_item_content));
            viewHold.layout_assist_item = convertView
                    .findViewById(R.id.layout_assist_item);
            viewHold.layout_comment_item = convertView
                    .findViewById(R.id.layout_comment_item);
            viewHold.layout_shared_item = convertView
                    .findViewById(R.id.layout_shared_item);

            viewHold.eassist = ((TextView) convertView
                    .findViewById(R.id.event_item_liked));
            viewHold.eMsg = ((TextView) convertView
                    .findViewById(R.id.event_item_comment));
            viewHold.eshare = ((TextView) convertView
                    .findViewById(R.id.event_item_shared));
            viewHold.event_item_bottom_divider = convertView
                    .findViewById(R.id.event_item_bottom_divider);
            convertView.setTag(viewHold);
        } else {
            viewHold = (ViewHold) convertView.getTag();
        }

        final GetEvents.EventInfo event = getItem(position);

        // The type field is a numeric string used to find an EventPointType entry, which gives
        // both the title and the icon; a non-numeric type makes Integer.valueOf throw
        // NumberFormatException.
        String panel_title = getContext().getString(
                EventPointType.getTypeById(
                        Integer.valueOf(event.type).intValue()
                ).nameStrResId);

        viewHold.uname.setText(panel_title);
        viewHold.upic.setImageResource(EventPointType.getTypeById(
                Integer.valueOf(event.type)
        ).detailIconResId);
        // The time string is treated as seconds and multiplied by 1000 to get milliseconds, so
        // "90" becomes 90000 before Utils.formatDate sees it.
        viewHold.time
                .setText(Utils.formatDate(this.getContext(),
                        Long.valueOf(event.time).longValue() * 1000L, true));

        // Only the values 1, 2, 4 and 8 are turned into a direction label through Utils.GetDir;
        // any other value leaves dirStr empty, so the address line shows just the location
        // followed by two spaces.
        String dirStr = "";
        if ((event.dir.equalsIgnoreCase("1"))
                || (event.dir.equalsIgnoreCase("2"))
                || (event.dir.equalsIgnoreCase("4"))
                || (event.dir.equalsIgnoreCase("8")))
            dirStr = getContext().getResources().getString(
                    Utils.GetDir(Integer.valueOf(event.dir).intValue()));

        String addStr = "";
        if (!TextUtils.isEmpty(event.location)) {
            addStr = event.location;
        }
        viewHold.address.setText(addStr + "  " + dirStr);

        // Hidden first and shown again below only when the event has a picture or a voice clip, so
        // a recycled row never keeps the media area of an earlier event.
        viewHold.layout_event_has_pic.setVisibility(View.GONE);

        // With no picture, only a voice clip can make the media area visible; with a picture, the
        // image is loaded by name and the voice view is added beside it when a clip exists.
        if (TextUtils.isEmpty(event.pix)) {
            viewHold.event_item_image.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(event.voice)) {
                viewHold.layout_event_has_pic.setVisibility(View.VISIBLE);
                viewHold.event_item_voice.setVisibility(View.VISIBLE);
                viewHold.event_item_voice
                        .setOnClickListener(new ViewItemOnClick(position));
                // An empty or "0" duration shows no label; any other value is followed by two
                // apostrophes, so "12" reads 12''.
                if ((TextUtils.isEmpty(event.duration))
                        || (event.duration.equals("0"))) {
                    viewHold.event_item_voice.setText("");
                } else {
                    viewHold.event_item_voice.setText(event.duration + "''");
                }
                // The background follows the event's isPlaying flag on each bind, so a reused view
                // does not keep another event's playing look.
                changeState(viewHold.event_item_voice, event.isPlaying);
            } else {
                viewHold.event_item_voice.setVisibility(View.GONE);
            }

        } else {
            viewHold.event_item_image.setVisibility(View.VISIBLE);
            viewHold.layout_event_has_pic.setVisibility(View.VISIBLE);
            Utils.LoadImageByName(viewHold.event_item_image, event.pix);
            if (!TextUtils.isEmpty(event.voice)) {
                viewHold.event_item_voice.setVisibility(View.VISIBLE);
                viewHold.event_item_voice
                        .setOnClickListener(new ViewItemOnClick(position));
                if ((TextUtils.isEmpty(event.duration))
                        || (event.duration.equals("0"))) {
                    viewHold.event_item_voice.setText("");
                } else {
                    viewHold.event_item_voice.setText(event.duration + "''");
                }
                changeState(viewHold.event_item_voice, event.isPlaying);
            } else {
                viewHold.event_item_voice.setVisibility(View.GONE);
            }
        }

        String post = event.post;
        if (TextUtils.isEmpty(post)) {
            viewHold.event_item_content.setVisibility(View.GONE);
        } else {
            viewHold.event_item_content.setVisibility(View.VISIBLE);
            viewHold.event_item_content.setText(post);
        }
        // Events already liked, or posted by the current user, show the liked icon and have their
        // listener cleared so the like area does nothing. Other events show the plain icon and
        // send taps to the callback. The listener is cleared explicitly because the row may be
        // reused from a clickable one.
        if ((event.is_liked == 1)
            || (CurrentUserData.getInstance().uid)
                .equals(event.uid)) {
            viewHold.layout_assist_item.setOnClickListener(null);
            viewHold.eassist.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.icon_other_liked, 0, 0, 0);
        } else {
            viewHold.eassist.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.icon_other_like, 0, 0, 0);
            viewHold.layout_assist_item
                    .setOnClickListener(new ViewItemOnClick(position));
        }
        // Concatenating with an empty string turns each count into text before it is shown.
        viewHold.eassist.setText("" + event.pos);
        viewHold.eshare.setText("" + event.shares);
        viewHold.eMsg.setText("" + event.msg);

        viewHold.layout_comment_item.setOnClickListener(new ViewItemOnClick(
                position));
        viewHold.layout_shared_item.setOnClickListener(new ViewItemOnClick(
                position));
        // The delete icon appears only on the current user's own events. Because equals is called
        // on the current user's uid, a null event uid gives false instead of an exception.
        if (((CurrentUserData.getInstance().uid)
                .equals(event.uid))) {
            viewHold.iv_del_icon.setVisibility(View.VISIBLE);
            viewHold.iv_del_icon.setOnClickListener(new ViewItemOnClick(
                    position));
        } else {
            viewHold.iv_del_icon.setVisibility(View.GONE);
        }

        // The divider under the final row is hidden so the list ends without a trailing line.
        if (position == getCount() - 1) {
            viewHold.event_item_bottom_divider.setVisibility(View.GONE);
        } else {
            viewHold.event_item_bottom_divider.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Switches the voice view's background between the on and off drawables; getView calls it on
     * every bind of a row that has a voice clip.
     */
    private void changeState(TextView voiceView, boolean isPlaying) {
        if (isPlaying)
            voiceView.setBackgroundResource(R.drawable.chat_media_bg_on);
        else
            voiceView.setBackgroundResource(R.drawable.chat_media_bg_off);
    }

    /**
     * Holds the looked-up sub-views of one row; it is stored as the row's tag so reused rows skip
     * the findViewById calls.
     */
    class ViewHold {
        public ImageView upic;
        public TextView uname;
        public TextView time;
        public TextView address;
        public View iv_del_icon;
        public View layout_event_has_pic;
        public ImageView event_item_image;
        public TextView event_item_voice;
        public TextView event_item_content;
        public TextView eassist;
        public TextView eMsg;
        public TextView eshare;
        public View event_item_bottom_divider;
        private View layout_assist_item;
        private View layout_comment_item;
        private View layout_shared_item;

        ViewHold() {
        }
    }

    /**
     * Each instance stores the row position at bind time. onClick passes the tapped view and that
     * position to the callback, so the receiver can tell like, comment, share, delete and voice
     * taps apart by the view it gets.
     */
    public class ViewItemOnClick implements View.OnClickListener {
        private int position;

        public ViewItemOnClick(int position) {
            this.position = position;
        }

        public void onClick(View v) {
            if (subItemClick != null)
                subItemClick.onSubItemClick(v, this.position);
        }
    }

    /**
     * Implemented by the list's owner to handle taps inside a row: clickView is the tapped area
     * and position is the row index in this adapter.
     */
    public static interface OnSubItemClick {
        public abstract void onSubItemClick(View clickView, int position);
    }
}
