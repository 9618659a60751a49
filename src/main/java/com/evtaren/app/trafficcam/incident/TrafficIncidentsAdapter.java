/*
 * Concrete incident adapter: group rows show the group name with an up or down arrow, and child
 * rows show the incident message rendered from HTML. Both row kinds inflate a layout once and keep
 * its subviews in a holder stored as the row's tag. Tapping a message passes its incident to the
 * base class's click consumer, while links inside the message are rewired so tapping one opens its
 * URL through AppHelper.gotoWebsite.
 */
package com.evtaren.app.trafficcam.incident;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evtaren.app.commons.AppHelper;
import com.evtaren.app.commons.CompatHelper;
import com.evtaren.app.commons.functional.Consumer;
import com.evtaren.app.trafficcam.R;

import java.util.ArrayList;

/**
 * Adapter used to show traffic incidents in ListView
 */
public final class TrafficIncidentsAdapter extends BaseTrafficIncidentsAdapter {

    public TrafficIncidentsAdapter(Context context, ArrayList<TrafficIncidentGroup> groups,
                                   Consumer<TrafficIncident> clickConsumer) {
        super(context, groups, clickConsumer);
    }

    @Override
    public int childViewInt() {
        return R.layout.traffic_incidents_list_child;
    }

    @Override
    public int groupViewInt() {
        return R.layout.traffic_incidents_list_group;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(childViewInt(), parent, false);
            holder = new ChildViewHolder();
            holder.messageView = convertView.findViewById(R.id.message);
            convertView.setTag(holder);
        }
        // Read from the tag on every call, so new and recycled rows go through the same path.
        holder = (ChildViewHolder) convertView.getTag();
        final TrafficIncident incident = getChild(groupPosition, childPosition);
        // When the lookup fails and returns null, a recycled row keeps its previous message and
        // listener.
        if (incident != null) {
            setTextViewHTML(holder.messageView, incident.getMessage());
            holder.messageView.setOnClickListener(v -> onChildClick(incident, v));
        }
        return convertView;
    }

    public final void onChildClick(TrafficIncident childData, View view) {
        clickConsumer.accept(childData);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(groupViewInt(), parent, false);
            holder = new GroupViewHolder();
            holder.indicatorView = AppHelper.findById(convertView, R.id.group_indicator);
            holder.nameView = AppHelper.findById(convertView, R.id.incident_group_name);
            convertView.setTag(holder);
        }
        holder = (GroupViewHolder) convertView.getTag();
        TrafficIncidentGroup group = getGroup(groupPosition);
        if (group != null) {
            holder.nameView.setText(group.name);
        }
        // Arrow up means expanded and down means collapsed; the tint is applied after
        // setImageResource because getDrawable then returns the image just set.
        if (isExpanded) {
            holder.indicatorView.setImageResource(R.drawable.ic_keyboard_arrow_up_black_24dp);
            CompatHelper.setTintResource(context, holder.indicatorView.getDrawable(), R.color.accent);
        } else {
            holder.indicatorView.setImageResource(R.drawable.ic_keyboard_arrow_down_black_24dp);
            CompatHelper.setTintResource(context, holder.indicatorView.getDrawable(), R.color.accent);
        }


        return convertView;
    }

    public static class ChildViewHolder {
        public TextView messageView;
    }

    public static class GroupViewHolder {
        public ImageView indicatorView;
        public TextView nameView;
    }



    /**
     * Swaps a URLSpan for a ClickableSpan covering the same characters with the same flags, then
     * removes the URLSpan so only the new handler responds to a tap.
     */
    public void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span)
    {
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);
        ClickableSpan clickable = new ClickableSpan()
        {
            @Override
            public void onClick(@NonNull View widget) {
                AppHelper.gotoWebsite(context, span.getURL());
            }
        };
        strBuilder.setSpan(clickable, start, end, flags);
        strBuilder.removeSpan(span);
    }

    /**
     * Parses the HTML into styled text, rewires every link through makeLinkClickable, and sets the
     * result. For example, a message with two anchors yields two URLSpans and so two
     * ClickableSpans.
     */
    public void setTextViewHTML(TextView text, String html)
    {

        CharSequence sequence = Html.fromHtml(html);
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
        URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);
        for(URLSpan span : urls)
        {
            makeLinkClickable(strBuilder, span);
        }
        text.setText(strBuilder);
        // Without LinkMovementMethod the TextView would not pass taps to its clickable spans.
        text.setMovementMethod(LinkMovementMethod.getInstance());
    }

}
