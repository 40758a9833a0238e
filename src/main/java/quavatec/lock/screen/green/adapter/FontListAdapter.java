/*
 * Adapts an array of asset font paths to row_font_list rows, reusing a recycled row when the list
 * passes one. Each row shows the path's file name without folder and extension. Typefaces are
 * built on first display and cached by position, so scrolling back does not reload font files.
 */
package quavatec.lock.screen.green.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import quavatec.lock.screen.green.R;

/**
 * Rows of the font pickers: each font's name, drawn in that font. Paths are asset paths.
 */
public class FontListAdapter extends ArrayAdapter<String> {

    /**
     * One slot per path, filled lazily. The indexes match the adapter's positions.
     */
    private Typeface[] typefaces;

    public FontListAdapter(Context context, String[] fontPaths) {
        super(context, R.layout.row_font_list, fontPaths);
        typefaces = new Typeface[fontPaths.length];
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(getContext()).inflate(R.layout.row_font_list, parent, false);
        }
        String path = getItem(position);
        // Only the first display of a position loads the font; later displays reuse it.
        if (typefaces[position] == null) {
            typefaces[position] = Typeface.createFromAsset(getContext().getAssets(), path);
        }
        // "fonts/Pacifico.ttf" is shown as "Pacifico".
        String name = path.substring(path.lastIndexOf('/') + 1);
        // dot > 0 leaves a name that starts with a dot, or has no dot, unchanged.
        int dot = name.lastIndexOf('.');
        TextView fontName = (TextView) row.findViewById(R.id.txt_font_name);
        fontName.setText(dot > 0 ? name.substring(0, dot) : name);
        fontName.setTypeface(typefaces[position]);
        return row;
    }
}
