/*
 * Shows launcher entries as cards with an icon and a title, both styled by matching the entry's
 * name against launcher string resources. The header and the title text share one colour.
 * Installed entries show an apply icon that hands the name to AppUtils.launchApp. A tap on the
 * card body is reported to applyListener with the holder's current adapter position. Taps closer
 * than 500 ms to the previous accepted one are dropped, with one timestamp shared across all
 * cards. A bounce-in animation plays the first time each new highest position is bound.
 */
package com.bralevia.emptos.launcher;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.bralevia.emptos.R;
import com.bralevia.emptos.util.AppUtils;
import com.bralevia.emptos.util.ThemeUtils;

import java.util.ArrayList;

public final class LauncherAdapter
  extends RecyclerView.Adapter
{
  /**
   * Optional receiver for card taps; while it is null, accepted taps still update lastClickTime
   * but nothing else happens.
   */
  public ApplyListener applyListener;
  Context context;
  /**
   * Callers fill this list and must notify the adapter after changing it.
   */
  public final ArrayList<LauncherItem> items;
  /**
   * Set at construction, so the debounce also drops taps made within 500 ms of the adapter being
   * created.
   */
  private long lastClickTime = System.currentTimeMillis();
  /**
   * Highest position animated so far; -1 lets position 0 animate on its first bind.
   */
  private int lastAnimatedPosition = -1;
  
  public LauncherAdapter(Context context)
  {
    this.context = context;
    this.items = new ArrayList<>();
  }
  
  public final int getItemCount()
  {
    return items.size();
  }
  
  /**
   * Called for each recycled holder, so the apply button's visibility and listener are set on
   * every bind.
   */
  public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position)
  {
    LauncherViewHolder appImageViewHolder = (LauncherViewHolder)viewHolder;
    CardView cardView = appImageViewHolder.cardView;
  
    cardView.setCardBackgroundColor(ThemeUtils.getCardColor(context));
    // On API 19 and lower the card is given square corners.
    if (Build.VERSION.SDK_INT <= 19) {
      cardView.setRadius(0.0F);
    }
    appImageViewHolder.titleView.setText(items.get(position).appName);
    // iconResId must be a drawable resource id, since it goes straight to setImageResource.
    appImageViewHolder.iconView.setImageResource(items.get(position).iconResId);
  
    Resources res = this.context.getResources();
    
    // Unboxes the Boolean installed flag; a null flag would throw NullPointerException here.
    if (this.items.get(position).installed) {
      appImageViewHolder.applyView.setVisibility(View.VISIBLE);
      // The listener captures the position at bind time; if items shift without a
      // rebind, the tap launches the wrong entry.
      appImageViewHolder.applyView.setOnClickListener(new View.OnClickListener()
      {
        public final void onClick(View paramAnonymousView)
        {
          AppUtils.launchApp(LauncherAdapter.this.context, LauncherAdapter.this.items.get(position).appName);
        }
      });
    } else {
      // INVISIBLE keeps the apply icon's space, so the title area does not shift between installed
      // and uninstalled cards.
      appImageViewHolder.applyView.setVisibility(View.INVISIBLE);
    }
    // The first matching launcher name sets both header and title colour; with no match, neither
    // is set and the recycled view keeps its earlier colours.
    if (this.items.get(position).appName.equals(this.context.getString(R.string.launcher_action))) {
      appImageViewHolder.headerView.setBackgroundColor(res.getColor(R.color.Action));
      appImageViewHolder.titleView.setTextColor(res.getColor(R.color.Action));
    } else if (this.items.get(position).appName.equals(this.context.getString(R.string.launcher_adw))) {
      appImageViewHolder.headerView.setBackgroundColor(res.getColor(R.color.ADW));
      appImageViewHolder.titleView.setTextColor(res.getColor(R.color.ADW));
    } else if (this.items.get(position).appName.equals(this.context.getString(R.string.launcher_adwex))) {
      appImageViewHolder.headerView.setBackgroundColor(res.getColor(R.color.ADWEX));
      appImageViewHolder.titleView.setTextColor(res.getColor(R.color.ADWEX));
    } else if (this.items.get(position).appName.equals(this.context.getString(R.string.launcher_apex))) {
      appImageViewHolder.headerView.setBackgroundColor(res.getColor(R.color.Apex));
      appImageViewHolder.titleView.setTextColor(res.getColor(R.color.Apex));
    } else if (this.items.get(position).appName.equals(this.context.getString(R.string.launcher_atom))) {
      appImageViewHolder.headerView.setBackgroundColor(res.getColor(R.color.Atom));
      appImageViewHolder.titleView.setTextColor(res.getColor(R.color.Atom));
    } else if (this.items.get(position).appName.equals(this.context.getString(R.string.launcher_aviate))) {
      appImageViewHolder.headerView.setBackgroundColor(res.getColor(R.color.Aviate));
      appImageViewHolder.titleView.setTextColor(res.getColor(R.color.Aviate));
    } else if (this.items.get(position).appName.equals(this.context.getString(R.string.launcher_cm12))) {
      appImageViewHolder.headerView.setBackgroundColor(res.getColor(R.color.CM12));
      appImageViewHolder.titleView.setTextColor(res.getColor(R.color.CM12));
    } else if (this.items.get(position).appName.equals(this.context.getString(R.string.launcher_go))) {
      appImageViewHolder.headerView.setBackgroundColor(res.getColor(R.color.GO));
      appImageViewHolder.titleView.setTextColor(res.getColor(R.color.GO));
    } else if (this.items.get(position).appName.equals(this.context.getString(R.string.launcher_inspire))) {
      appImageViewHolder.headerView.setBackgroundColor(res.getColor(R.color.Inspire));
      appImageViewHolder.titleView.setTextColor(res.getColor(R.color.Inspire));
    } else if (this.items.get(position).appName.equals(this.context.getString(R.string.launcher_kk))) {
      appImageViewHolder.headerView.setBackgroundColor(res.getColor(R.color.KK));
      appImageViewHolder.titleView.setTextColor(res.getColor(R.color.KK));
    } else if (this.items.get(position).appName.equals(this.context.getString(R.string.launcher_lucid))) {
      appImageViewHolder.headerView.setBackgroundColor(res.getColor(R.color.Lucid));
      appImageViewHolder.titleView.setTextColor(res.getColor(R.color.Lucid));
    } else if (this.items.get(position).appName.equals(this.context.getString(R.string.launcher_lucidpro))) {
      // Paid variants take their base launcher's colour, as the Nine and Smart pairs below do as
      // well.
      appImageViewHolder.headerView.setBackgroundColor(res.getColor(R.color.Lucid));
      appImageViewHolder.titleView.setTextColor(res.getColor(R.color.Lucid));
    } else if (this.items.get(position).appName.equals(this.context.getString(R.string.launcher_next))) {
      appImageViewHolder.headerView.setBackgroundColor(res.getColor(R.color.Next));
      appImageViewHolder.titleView.setTextColor(res.getColor(R.color.Next));
    } else if (this.items.get(position).appName.equals(this.context.getString(R.string.launcher_nine))) {
      appImageViewHolder.headerView.setBackgroundColor(res.getColor(R.color.Nine));
      appImageViewHolder.titleView.setTextColor(res.getColor(R.color.Nine));
    } else if (this.items.get(position).appName.equals(this.context.getString(R.string.launcher_ninepro))) {
      appImageViewHolder.headerView.setBackgroundColor(res.getColor(R.color.Nine));
      appImageViewHolder.titleView.setTextColor(res.getColor(R.color.Nine));
    } else if (this.items.get(position).appName.equals(this.context.getString(R.string.launcher_nova))) {
      appImageViewHolder.headerView.setBackgroundColor(res.getColor(R.color.Nova));
      appImageViewHolder.titleView.setTextColor(res.getColor(R.color.Nova));
    } else if (this.items.get(position).appName.equals(this.context.getString(R.string.launcher_solo))) {
      appImageViewHolder.headerView.setBackgroundColor(res.getColor(R.color.Solo));
      appImageViewHolder.titleView.setTextColor(res.getColor(R.color.Solo));
    } else if (this.items.get(position).appName.equals(this.context.getString(R.string.launcher_smart))) {
      appImageViewHolder.headerView.setBackgroundColor(res.getColor(R.color.Smart));
      appImageViewHolder.titleView.setTextColor(res.getColor(R.color.Smart));
    } else if (this.items.get(position).appName.equals(this.context.getString(R.string.launcher_smartpro))) {
      appImageViewHolder.headerView.setBackgroundColor(res.getColor(R.color.Smart));
      appImageViewHolder.titleView.setTextColor(res.getColor(R.color.Smart));
    } else if (this.items.get(position).appName.equals(this.context.getString(R.string.launcher_themer))) {
      appImageViewHolder.headerView.setBackgroundColor(res.getColor(R.color.Themer));
      appImageViewHolder.titleView.setTextColor(res.getColor(R.color.Themer));
    } else if (this.items.get(position).appName.equals(this.context.getString(R.string.launcher_tsf))) {
      appImageViewHolder.headerView.setBackgroundColor(res.getColor(R.color.TSF));
      appImageViewHolder.titleView.setTextColor(res.getColor(R.color.TSF));
    } else if (this.items.get(position).appName.equals(this.context.getString(R.string.launcher_unicon))) {
      appImageViewHolder.headerView.setBackgroundColor(res.getColor(R.color.Unicon));
      appImageViewHolder.titleView.setTextColor(res.getColor(R.color.Unicon));
    }
    // Animate each card only the first time its position is bound
    // Scrolling back up binds lower positions, which stay below lastAnimatedPosition and are not
    // animated again.
    if (position > this.lastAnimatedPosition)
    {
      YoYo.AnimationComposer composer = YoYo.with(Techniques.BounceInUp);
      composer.duration(1000L);
      composer.playOn(cardView);
      // Only the maximum is kept: after binding positions 0 to 7, a list replaced by one of 4
      // items binds positions 0 to 3, and none of them animate.
      this.lastAnimatedPosition = position;
    }
  }
  
  public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
  {
    View v = LayoutInflater.from(parent.getContext())
      .inflate(R.layout.fragment_launcher_list_item, null);
    return new LauncherViewHolder(v);
  }
  
  /**
   * Receives the adapter position of an accepted card tap.
   */
  public interface ApplyListener
  {
    void onApply(int position);
  }
  
  /**
   * An inner class rather than a static one, so its click handler can reach the adapter's
   * applyListener and the single lastClickTime shared by all holders.
   */
  public final class LauncherViewHolder
    extends RecyclerView.ViewHolder
  {
    CardView cardView;
    ImageView iconView;
    TextView titleView;
    View headerView;
    ImageView applyView;
  
    public LauncherViewHolder(View contentView)
    {
      super(contentView);
      this.titleView = (TextView)contentView.findViewById(R.id.launcher_title);
      this.cardView = ((CardView)contentView.findViewById(R.id.cardview1));
      this.iconView = ((ImageView)contentView.findViewById(R.id.launcher_icon));
      this.applyView = ((ImageView)contentView.findViewById(R.id.apply));
      this.headerView = contentView.findViewById(R.id.card_header);
      // Attached once per holder when it is created; because it reads getAdapterPosition at click
      // time, it reports the holder's current position, which can be RecyclerView.NO_POSITION if
      // the holder has no position at that moment.
      this.itemView.setOnClickListener(new View.OnClickListener()
      {
        public final void onClick(View paramAnonymousView)
        {
          // Ignore clicks that come within 500 ms of the previous one
          long l = System.currentTimeMillis();
          // Example: lastClickTime 1000 and a tap at 1300 gives 300, which is dropped; a tap at
          // 1600 gives 600, which is accepted and moves lastClickTime to 1600.
          if (l - LauncherAdapter.this.lastClickTime >= 500L)
          {
            LauncherAdapter.this.lastClickTime = l;
            if (LauncherAdapter.this.applyListener != null) {
              LauncherAdapter.this.applyListener.onApply(getAdapterPosition());
            }
          }
        }
      });
    }
  }
}
