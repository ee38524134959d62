/*
 * Binds PreferenceData rows to a RecyclerView: each row's type int picks the layout in
 * onCreateViewHolder and the branch in onBindViewHolder, through getItemViewType. Types 0 and 4
 * are switch rows on dark and light layouts, 1 is a title row, 2 and 3 are divider and header rows
 * with no binding, and 5 and 6 share one layout for a version row and a cache row. Handled clicks
 * go to the single OnItemClickListener with the position from that bind. The row list is read
 * live, so edits to it, or to a row's summary or status, show on the next bind.
 */
package com.coloros.relax.ui.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

import com.coloros.basic.utils.RelaxLogger;
import com.coloros.relax.R;
import com.coloros.relax.ResourceIds;
import com.garberex.appcompat.widget.COUICircleProgressBar;
import com.garberex.appcompat.widget.COUISwitch;

import java.util.List;

public final class SettingsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Has no members; it exists only as this static instance.
     */
    public static final Companion Companion = new Companion();

    /**
     * Receives every click the adapter forwards; never null, as the constructor checks it.
     */
    private final OnItemClickListener onItemClickListener;
    /**
     * The caller's own list, assigned without copying; getItemCount, getItemViewType and each bind
     * read it directly, so adding, removing or editing rows needs a matching notify call before
     * the screen reflects it.
     */
    private List<PreferenceData> items;

    /**
     * Both arguments are checked and throw at once when null, so a missing list fails here rather
     * than at the first getItemCount.
     */
    public SettingsAdapter(List<PreferenceData> data, OnItemClickListener onItemClickListener) {
        Intrinsics.checkNotNullParameter(data, "data");
        Intrinsics.checkNotNullParameter(onItemClickListener, "onItemClickListener");
        this.items = data;
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Returns the same list the adapter reads, not a copy, so changes made through it affect what
     * gets bound.
     */
    public final List<PreferenceData> getItems() {
        return items;
    }

    /**
     * Branches on the row's type, not on the holder's class; each branch then confirms the holder
     * class and returns quietly on a mismatch. Returning early leaves a holder in whatever state
     * its previous row set.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        switch (getItemViewType(position)) {
            case 0:
                if (holder instanceof SwitchViewHolder) {
                    final SwitchViewHolder switchHolder = (SwitchViewHolder) holder;
                    switchHolder.getTitleView().setText(items.get(position).getTitle());
                    if (items.get(position).getSummary() != null) {
                        switchHolder.getSummaryView().setText(items.get(position).getSummary());
                        switchHolder.getSummaryView().setVisibility(View.VISIBLE);
                    } else {
                        // Holders are recycled, so the summary view's visibility is set on every
                        // bind.
                        switchHolder.getSummaryView().setVisibility(View.GONE);
                    }
                    // A null checked value shows the switch as off instead of failing on unboxing.
                    switchHolder.getSwitch().setChecked(items.get(position).getChecked() != null ? items.get(position).getChecked() : false);
                    // The row's own click sound is turned off; the click handler instead calls
                    // setShouldPlaySound(true) on the switch just before flipping it.
                    switchHolder.itemView.setSoundEffectsEnabled(false);
                    // The whole row is the tap target. The switch is flipped first and then handed
                    // to the listener, so the listener reads the new checked state from it. The
                    // position sent is the one captured in this bind.
                    switchHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View it) {
                            switchHolder.getSwitch().setShouldPlaySound(true);
                            switchHolder.getSwitch().setChecked(!switchHolder.getSwitch().isChecked());
                            // The switch is looked up by id inside the tapped row rather than
                            // taken from the holder field.
                            COUISwitch clickedSwitch = (COUISwitch) it.findViewById(ResourceIds.Id.switch_widget);
                            SettingsAdapter.this.onItemClickListener.onItemClick(clickedSwitch, position);
                        }
                    });
                    return;
                }
                return;

            // Title rows repeat the switch branch's title and summary handling, but forward the
            // row view itself on click.
            case 1:
                if (holder instanceof TitleViewHolder) {
                    TitleViewHolder titleHolder = (TitleViewHolder) holder;
                    titleHolder.getTitleView().setText(items.get(position).getTitle());
                    if (items.get(position).getSummary() != null) {
                        titleHolder.getSummaryView().setText(items.get(position).getSummary());
                        titleHolder.getSummaryView().setVisibility(View.VISIBLE);
                    } else {
                        titleHolder.getSummaryView().setVisibility(View.GONE);
                    }
                    titleHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View it) {
                            SettingsAdapter.this.onItemClickListener.onItemClick(it, position);
                        }
                    });

                    return;
                }
                return;
            // Same binding as type 0, for the light switch layout; the listener again receives the
            // switch found in the tapped row, not the row.
            case 4:
                if (holder instanceof SwitchViewHolder) {
                    final SwitchViewHolder switchHolder = (SwitchViewHolder) holder;
                    switchHolder.getTitleView().setText(items.get(position).getTitle());
                    if (items.get(position).getSummary() != null) {
                        switchHolder.getSummaryView().setText(items.get(position).getSummary());
                        switchHolder.getSummaryView().setVisibility(View.VISIBLE);
                    } else {
                        switchHolder.getSummaryView().setVisibility(View.GONE);
                    }
                    switchHolder.getSwitch().setChecked(items.get(position).getChecked() != null ? items.get(position).getChecked() : false);
                    View itemView = switchHolder.itemView;
                    Intrinsics.checkNotNullExpressionValue(itemView, "itemView");
                    itemView.setSoundEffectsEnabled(false);
                    switchHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View it) {
                            switchHolder.getSwitch().setShouldPlaySound(true);
                            switchHolder.getSwitch().setChecked(!switchHolder.getSwitch().isChecked());
                            Intrinsics.checkNotNullExpressionValue(it, "it");
                            COUISwitch clickedSwitch = (COUISwitch) it.findViewById(ResourceIds.Id.switch_widget);
                            SettingsAdapter.this.onItemClickListener.onItemClick(clickedSwitch, position);
                        }
                    });
                    return;
                }
                return;
            // Version row: the holder becomes null unless it is a VersionViewHolder, and binding
            // stops there.
            case 5:
                VersionViewHolder versionViewHolder = null;
                if (holder instanceof VersionViewHolder) {
                    versionViewHolder = (VersionViewHolder) holder;
                }

                if (versionViewHolder == null) {
                    return;
                }
                // The summary is set on every bind, before the status is read, so it shows even
                // when the status is missing.
                PreferenceData info = items.get(position);
                versionViewHolder.getSummaryView().setText(info.getSummary());
                // Clicks are reset to the no-op listener first, so a recycled holder last bound as
                // NEED_TO_BE_UPDATED stops forwarding taps; only that state installs a forwarding
                // listener below.
                versionViewHolder.itemView.setOnClickListener(NoOpClickListener.INSTANCE);
                VersionStatus versionStatus = info.getVersionStatus();
                // A null status is logged and binding stops, leaving the update text and progress
                // bar as the previous use of this holder set them.
                if (versionStatus == null) {
                    RelaxLogger.error(RelaxLogger.instance, "SettingsAdapter",
                            "onBindViewHolder TYPE_VERSION versionStatus wrong", null, 4, null);
                    return;
                }

                switch (versionStatus) {
                    // Shows the new-version text in the need-update color with the progress bar
                    // hidden. This is the only version state whose tap reaches the listener.
                    case NEED_TO_BE_UPDATED:
                        TextView view = versionViewHolder.getUpdateView();
                        view.setVisibility(View.VISIBLE);
                        // The color is resolved against a new theme from the same resources, not
                        // against the context's theme.
                        view.setTextColor(view.getResources().getColor(R.color.version_need_update_text_color,
                                view.getResources().newTheme()));
                        view.setText(view.getResources().getString(R.string.have_new_version));
                        versionViewHolder.getProgressBar().setVisibility(View.GONE);
                        versionViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public final void onClick(View it) {
                                SettingsAdapter.this.onItemClickListener.onItemClick(it, position);
                            }
                        });
                        return;
                    // Shows the up-to-date text in the summary color; the row keeps the no-op
                    // listener, so taps do nothing.
                    case NEWEST:
                        TextView view1 = versionViewHolder.getUpdateView();
                        view1.setVisibility(View.VISIBLE);
                        view1.setTextColor(view1.getResources().getColor(R.color.version_summary_and_update_text_color,
                                view1.getResources().newTheme()));
                        view1.setText(view1.getResources().getString(R.string.now_newest));
                        versionViewHolder.getProgressBar().setVisibility(View.GONE);
                        return;
                    // UPDATING leaves the switch and is bound by the code after it.
                    case UPDATING:
                        break;
                    // The three current constants never reach this; only a newly added constant
                    // would be logged here.
                    default:
                        RelaxLogger.error(RelaxLogger.instance, "SettingsAdapter",
                                "onBindViewHolder TYPE_VERSION versionStatus wrong", null, 4, null);
                        return;
                }

                ((VersionViewHolder) holder).getUpdateView().setVisibility(View.GONE);
                // UPDATING hides the text and shows the circle progress bar at UPDATING's code.
                // That code starts at 0 and can be changed through setCode, so whoever updates it
                // drives the value shown here. The holder is cast again, which matches
                // versionViewHolder because the instanceof check passed.
                COUICircleProgressBar progressBar = ((VersionViewHolder) holder).getProgressBar();
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(VersionStatus.UPDATING.getCode());
                return;
            // Cache row on the version layout: the title is replaced by the clear-cache string in
            // the need-update color, the summary view is hidden, and taps always reach the
            // listener whatever the status.
            case 6:
                versionViewHolder = null;
                if (holder instanceof VersionViewHolder) {
                    versionViewHolder = (VersionViewHolder) holder;
                }

                if (versionViewHolder == null) {
                    return;
                }
                versionViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View it) {
                        SettingsAdapter.this.onItemClickListener.onItemClick(it, position);
                    }
                });
                TextView view2 = versionViewHolder.getTitleView();
                view2.setText(view2.getResources().getString(R.string.clear_cache));
                view2.setTextColor(view2.getResources().getColor(R.color.version_need_update_text_color,
                        view2.getResources().newTheme()));
                versionViewHolder.getSummaryView().setVisibility(View.GONE);
                // Only UPDATING shows the progress bar; a null or any other status falls through
                // to the text below.
                VersionStatus versionStatus2 = items.get(position).getVersionStatus();
                if (versionStatus2 != null) {
                    switch (versionStatus2) {
                        case UPDATING:
                            versionViewHolder.getUpdateView().setVisibility(View.GONE);
                            COUICircleProgressBar cacheProgressBar = versionViewHolder.getProgressBar();
                            cacheProgressBar.setVisibility(View.VISIBLE);
                            cacheProgressBar.setProgress(VersionStatus.UPDATING.getCode());
                            return;
                        default:
                            break;
                    }
                }

                // The row's summary text goes into the update view, not into the summary view,
                // which this branch hid above.
                TextView view3 = versionViewHolder.getUpdateView();
                view3.setVisibility(View.VISIBLE);
                view3.setTextColor(view3.getResources().getColor(R.color.version_summary_and_update_text_color,
                        view3.getResources().newTheme()));
                view3.setText(items.get(position).getSummary());
                versionViewHolder.getProgressBar().setVisibility(View.GONE);
                return;
            // Types 2 and 3, and any unknown type, get no binding at all.
            default: {
                return;
            }
        }
    }

    /**
     * Counts every entry in the shared list, dividers and headers included.
     */
    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Each type's layout is inflated with attachToRoot false, because RecyclerView attaches
     * holders itself. Types 5 and 6 inflate the same layout into the same holder class. Any
     * unknown type falls back to the light switch layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        RecyclerView.ViewHolder viewHolder;
        switch (viewType) {
            case 0:
                View view0 = LayoutInflater.from(parent.getContext()).inflate(R.layout.relax_switch_preference_dark, parent, false);
                Intrinsics.checkNotNullExpressionValue(view0, "LayoutInflater.from(pare\u2026  false\n                )");
                viewHolder = new SwitchViewHolder(view0);
                break;
            case 1:
                View view1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.relax_title_preference, parent, false);
                Intrinsics.checkNotNullExpressionValue(view1, "LayoutInflater.from(pare\u2026  false\n                )");
                viewHolder = new TitleViewHolder(view1);
                break;
            case 2:
                View view2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.relax_line_preference, parent, false);
                Intrinsics.checkNotNullExpressionValue(view2, "LayoutInflater.from(pare\u2026  false\n                )");
                viewHolder = new DividerViewHolder(view2);
                break;
            case 3:
                View view3 = LayoutInflater.from(parent.getContext()).inflate(R.layout.color_preference_header, parent, false);
                Intrinsics.checkNotNullExpressionValue(view3, "LayoutInflater.from(pare\u2026  false\n                )");
                viewHolder = new HeaderViewHolder(view3);
                break;
            case 4:
                View view4 = LayoutInflater.from(parent.getContext()).inflate(R.layout.relax_switch_preference_light, parent, false);
                Intrinsics.checkNotNullExpressionValue(view4, "LayoutInflater.from(pare\u2026  false\n                )");
                viewHolder = new SwitchViewHolder(view4);
                break;
            case 5:
                View view5 = LayoutInflater.from(parent.getContext()).inflate(R.layout.relax_version_update_preference, parent, false);
                Intrinsics.checkNotNullExpressionValue(view5, "LayoutInflater.from(pare\u2026  false\n                )");
                viewHolder = new VersionViewHolder(view5);
                break;
            case 6:
                View view6 = LayoutInflater.from(parent.getContext()).inflate(R.layout.relax_version_update_preference, parent, false);
                Intrinsics.checkNotNullExpressionValue(view6, "LayoutInflater.from(pare\u2026  false\n                )");
                viewHolder = new VersionViewHolder(view6);
                break;
            default:
                View view7 = LayoutInflater.from(parent.getContext()).inflate(R.layout.relax_switch_preference_light, parent, false);
                Intrinsics.checkNotNullExpressionValue(view7, "LayoutInflater.from(pare\u2026  false\n                )");
                viewHolder = new SwitchViewHolder(view7);
                break;
        }
        return viewHolder;
    }

    /**
     * Returns the row's type unchanged, with no range check. RecyclerView keeps a separate recycle
     * pool per view type, so version and cache rows never share holders even though their layouts
     * match.
     */
    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    /**
     * One settings row. Only summary and versionStatus can change after construction, and equals
     * and hashCode cover all five fields, so setting either one changes the row's equality and
     * hash.
     */
    public static final class PreferenceData {
        private String title;
        private String summary;
        private Boolean checked;
        private int type;
        private VersionStatus versionStatus;

        /**
         * title, summary and checked may be null. A null checked binds as off, and a null summary
         * hides the summary view on switch and title rows.
         */
        public PreferenceData(String title, String summary, Boolean checked, int type, VersionStatus versionStatus) {
            this.title = title;
            this.summary = summary;
            this.checked = checked;
            this.type = type;
            this.versionStatus = versionStatus;
        }

        /**
         * A row without a version status.
         */
        public PreferenceData(String title, String summary, Boolean checked, int type) {
            this(title, summary, checked, type, null);
        }

        public final String getTitle() {
            return this.title;
        }

        public final void setVersionStatus(VersionStatus versionStatus) {
            this.versionStatus = versionStatus;
        }

        public final void setSummary(String summary) {
            this.summary = summary;
        }

        public final String getSummary() {
            return this.summary;
        }

        public final Boolean getChecked() {
            return this.checked;
        }

        public final int getType() {
            return this.type;
        }

        public final VersionStatus getVersionStatus() {
            return this.versionStatus;
        }

        /**
         * The same reference is equal at once. Otherwise the other object must be a PreferenceData
         * whose five fields all match, with nulls compared safely by Intrinsics.areEqual.
         */
        @Override
        public boolean equals(Object other) {
            if (this != other) {
                if (!(other instanceof PreferenceData)) {
                    return false;
                }
                PreferenceData preferenceData = (PreferenceData) other;
                return Intrinsics.areEqual((Object) this.title, (Object) preferenceData.title)
                        && Intrinsics.areEqual((Object) this.summary, (Object) preferenceData.summary)
                        && Intrinsics.areEqual(this.checked, preferenceData.checked)
                        && this.type == preferenceData.type
                        && Intrinsics.areEqual(this.versionStatus, preferenceData.versionStatus);
            }
            return true;
        }

        /**
         * Folds title, summary, checked, type and versionStatus in that order with multiplier 31,
         * counting null as 0. For all-null fields with type 1: 0*31+0 = 0, then
         * ((0*31+0)*31+1)*31+0 = 31.
         */
        @Override // java.lang.Object
        public int hashCode() {
            String str = this.title;
            int hashCode = ((str == null ? 0 : str.hashCode()) * 31) + (this.summary == null ? 0 : this.summary.hashCode());
            Boolean bool = this.checked;
            return (((((hashCode * 31) + (bool == null ? 0 : bool.hashCode())) * 31) + Integer.hashCode(this.type)) * 31) + (this.versionStatus == null ? 0 : this.versionStatus.hashCode());
        }

        /**
         * Labels the checked field as isChecked in the output.
         */
        public String toString() {
            return "PreferenceData(title=" + this.title + ", summary=" + this.summary + ", isChecked=" + this.checked + ", type=" + this.type + ", versionStatus=" + this.versionStatus + ')';
        }
    }

    /**
     * Holder for both switch layouts and for unknown types. Construction throws if the layout
     * lacks the title, summary, switch or color_preference view.
     */
    public final class SwitchViewHolder extends RecyclerView.ViewHolder {
        private final LinearLayout colorContainer;
        private final TextView summaryView;
        private final COUISwitch switchWidget;
        private final TextView titleView;

        public SwitchViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
            View findViewById = itemView.findViewById(R.id.title);
            Intrinsics.checkNotNullExpressionValue(findViewById, "itemView.findViewById(R.id.title)");
            this.titleView = (TextView) findViewById;
            View findViewById2 = itemView.findViewById(R.id.summary);
            Intrinsics.checkNotNullExpressionValue(findViewById2, "itemView.findViewById(R.id.summary)");
            this.summaryView = (TextView) findViewById2;
            View findViewById3 = itemView.findViewById(R.id.switch_widget);
            Intrinsics.checkNotNullExpressionValue(findViewById3, "itemView.findViewById(R.id.switch_widget)");
            this.switchWidget = (COUISwitch) findViewById3;
            View findViewById4 = itemView.findViewById(R.id.color_preference);
            Intrinsics.checkNotNullExpressionValue(findViewById4, "itemView.findViewById(R.id.color_preference)");
            this.colorContainer = (LinearLayout) findViewById4;
        }

        public final TextView getTitleView() {
            return this.titleView;
        }

        public final TextView getSummaryView() {
            return this.summaryView;
        }

        public final COUISwitch getSwitch() {
            return this.switchWidget;
        }

    }

    /**
     * Holder for the version and cache rows. Its four views are found through ResourceIds.Id
     * rather than R.id, and construction throws if any of them is missing from the layout.
     */
    public final class VersionViewHolder extends RecyclerView.ViewHolder {
        private final COUICircleProgressBar progressBar;
        private final TextView summaryView;
        private final TextView titleView;
        private final TextView updateView;

        public VersionViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
            TextView textView = (TextView) itemView.findViewById(ResourceIds.Id.version_tv_title);
            Intrinsics.checkNotNullExpressionValue(textView, "itemView.version_tv_title");
            this.titleView = textView;
            TextView textView2 = (TextView) itemView.findViewById(ResourceIds.Id.version_tv_summary);
            Intrinsics.checkNotNullExpressionValue(textView2, "itemView.version_tv_summary");
            this.summaryView = textView2;
            TextView textView3 = (TextView) itemView.findViewById(ResourceIds.Id.version_tv_update);
            Intrinsics.checkNotNullExpressionValue(textView3, "itemView.version_tv_update");
            this.updateView = textView3;
            COUICircleProgressBar cOUICircleProgressBar = (COUICircleProgressBar) itemView.findViewById(ResourceIds.Id
                    .version_update_progressbar);
            Intrinsics.checkNotNullExpressionValue(cOUICircleProgressBar, "itemView.version_update_progressbar");
            this.progressBar = cOUICircleProgressBar;
        }

        public final TextView getUpdateView() {
            return this.updateView;
        }

        public final COUICircleProgressBar getProgressBar() {
            return this.progressBar;
        }

        public final TextView getTitleView() {
            return this.titleView;
        }

        public final TextView getSummaryView() {
            return this.summaryView;
        }
    }

    /**
     * Holder for title rows; the layout must contain title and summary views.
     */
    public final class TitleViewHolder extends RecyclerView.ViewHolder {
        private final TextView summaryView;
        private final TextView titleView;

        public TitleViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
            View findViewById = itemView.findViewById(R.id.title);
            Intrinsics.checkNotNullExpressionValue(findViewById, "itemView.findViewById(R.id.title)");
            this.titleView = (TextView) findViewById;
            View findViewById2 = itemView.findViewById(R.id.summary);
            Intrinsics.checkNotNullExpressionValue(findViewById2, "itemView.findViewById(R.id.summary)");
            this.summaryView = (TextView) findViewById2;
        }

        public final TextView getTitleView() {
            return this.titleView;
        }

        public final TextView getSummaryView() {
            return this.summaryView;
        }

    }

    /**
     * States shown by the version and cache rows. NEWEST and NEED_TO_BE_UPDATED share code -1, so
     * codes don't tell them apart; the adapter reads only UPDATING's code, as the progress value.
     */
    public enum VersionStatus {
        NEWEST(-1),
        UPDATING(0),
        NEED_TO_BE_UPDATED(-1);

        /**
         * Each constant exists once, so this value is shared by every row that uses the constant.
         */
        private int code;

        private VersionStatus(int i) {
            this.code = i;
        }

        public final int getCode() {
            return this.code;
        }

        /**
         * Changes the code for every use of this constant: for example, UPDATING.setCode(40) makes
         * the next bind of any updating row show progress 40.
         */
        public final void setCode(int i) {
            this.code = i;
        }
    }

    /**
     * Divider rows inflate their layout and bind nothing.
     */
    public final class DividerViewHolder extends RecyclerView.ViewHolder {
        public DividerViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
        }
    }

    /**
     * view is the row's switch for types 0 and 4, and the row itself for types 1, 5 and 6; i is
     * the position captured at bind time.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int i);
    }

    /**
     * Header rows inflate their layout and bind nothing.
     */
    public final class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
        }
    }

    public static final class Companion {
        private Companion() {
        }
    }

}
