/*
 * A view holder for list adapters that inflates an item layout once, stores itself in the view's
 * tag and caches child view lookups by id. get either creates a holder with a new view or recovers
 * the holder from a recycled convertView. The setters find children through the cache and return
 * the holder so calls can be chained.
 */
package com.rallavo.emim.adapter;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class CommonViewHolder<V extends View> {

    private View mConvertView;     // mConvertView是view
    private int mPosition;
    private SparseArray<V> mViews;

    private CommonViewHolder( Context context, ViewGroup parent, int layout, int position ) {
        this.mPosition = position;
        this.mViews = new SparseArray<>();
        mConvertView = LayoutInflater.from( context ).inflate( layout, parent, false );
        // get uses this tag to find the holder again when the view comes back as convertView.
        mConvertView.setTag( this );
    }

    public static CommonViewHolder get( View convertView, Context context, ViewGroup parent, int layout, int position ) {
        CommonViewHolder holder;
        // A non-null convertView must have come from this class, since its tag is cast to
        // CommonViewHolder; only the position is updated, and the cached children stay valid
        // because the view is the same.
        if ( convertView == null ) {
            holder = new CommonViewHolder( context, parent, layout, position );
        } else {
            holder = ( CommonViewHolder ) convertView.getTag();
            holder.mPosition = position;
        }
        return holder;
    }

    public View getConvertView() {
        return mConvertView;
    }

    public V getView( int viewId ) {
        // findViewById runs only on the first request for an id, and later calls read the
        // SparseArray. A missing id stores null, so it is looked up again on the next call.
        V v = mViews.get( viewId );
        if ( v == null ) {
            v = ( V ) mConvertView.findViewById( viewId );
            mViews.put( viewId, v );
        }
        return v;
    }

    public int getPosition() {
        return mPosition;
    }

    public CommonViewHolder setText( int resource, String text ) {
        TextView view = ( TextView ) getView( resource );
        view.setText( text );
        return this;
    }

    public CommonViewHolder setCompoundDrawablesWithIntrinsicBounds( int resource, String text, int drawable ) {
        TextView view = ( TextView ) getView( resource );
        view.setText( text );
        // Draws the drawable at its intrinsic size on the left edge; the 0 values clear the other
        // three sides.
        view.setCompoundDrawablesWithIntrinsicBounds( drawable, 0, 0, 0 );
        return this;
    }

    public CommonViewHolder setImageResource( int resource, int resId ) {
        ImageView view = ( ImageView ) getView( resource );
        view.setImageResource( resId );
        return this;
    }

    public CommonViewHolder setSwitchCompatChecked( int resource, boolean checked ) {
        SwitchCompat switchCompat = ( SwitchCompat ) getView( resource );
        switchCompat.setChecked( checked );
        return this;
    }
}
