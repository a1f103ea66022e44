/*
 * Holds the five child views of a recent-call row, so getView looks them up once per inflated view
 * instead of on every bind.
 */
package com.landalia.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class NearlyTellViewHolder
{

    public ImageView callLogo;
    public TextView count;
    public TextView date;
    public ImageView icon;
    public TextView name;

    NearlyTellViewHolder()
    {
    }

    @Override
    public final int hashCode()
    {
        return icon.hashCode() + name.hashCode() + callLogo.hashCode();
    }
}
