/*
 * Fills a font-picker pager page with a RecyclerView of font samples. Each row is drawn in its own
 * typeface and applies that typeface to MainActivity on tap. Position 0 lists fonts in the "Fonts"
 * assets folder and names each row from the font file. Position 1 lists fonts from FontCatalog by
 * file path and shows a toast for files that cannot be loaded. Both pages inflate the same layout,
 * whose root must be a RecyclerView for the casts in onViewCreated.
 */
package app.colorfill;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrira.entity.NamedViewBinder;
import com.cyrira.entity.FontViewBinder;
import com.cyrira.loveframe.MainActivity;
import com.cyrira.loveframe.R;

import adapters.NamedItemAdapter;
import adapters.FontItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import fonts.FontCatalog;
import fonts.FontNameReader;
import utils.AssetLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FontFragment extends Fragment
{

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return  inflater.inflate(R.layout.select_font_dialog_item, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        int type = FragmentPagerItem.getPosition(getArguments());
        // The cast requires the host to be MainActivity, which both pages use for the text color
        // and for applyTypeface.
        MainActivity mainActivity = (MainActivity)requireActivity();
        if (type == 0) {
            // Each listed string is passed straight to createFromAsset and AssetManager.open
            // below, so it must work as a path relative to the assets root.
            ArrayList<String> fontList = AssetLoader.listAssets(requireContext(), "Fonts");
            RecyclerView rv = (RecyclerView) view;
            NamedItemAdapter fontAdapter = new NamedItemAdapter(fontList, new NamedViewBinder() {
                @Override
                public View getAnchorView() {
                    // Builds a bare TextView row at 30 sp in the button text color; bindView fills
                    // it in later.
                    TextView textView = new TextView(requireActivity());
                    textView.setTextSize(30);
                    textView.setTextColor(ContextCompat.getColor(mainActivity, R.color.button_text_color));
                    return textView;
                }

                @Override
                public void bindView(View v, String item) {
                    TextView textView = (TextView)v;
                    // The typeface and the display name are read again on each bind. If the name
                    // cannot be read, the row still shows the font under the label "Font".
                    Typeface typeface = Typeface.createFromAsset(requireActivity().getAssets(), item);
                    try {
                        textView.setText(FontNameReader.read(requireActivity().getAssets().open(item)).getName());
                    }
                    catch (IOException e) {
                        e.printStackTrace();
                        textView.setText("Font");
                    }
                    textView.setTypeface(typeface);
                    // A listener is set on every bind, so a recycled row never keeps the previous
                    // font's click action. The tap builds a new Typeface from the asset instead of
                    // reusing the one above.
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mainActivity.applyTypeface(Typeface.createFromAsset(mainActivity.getAssets(), item));
                        }
                    });
                }
            });
            rv.setAdapter(fontAdapter);

        } else if (type == 1) {
            // Any exception while listing fonts or building the adapter is only printed, which
            // leaves the RecyclerView without an adapter and the page empty.
            try {
                List<FontCatalog.FontItem> fontList = FontCatalog.listFonts();

                RecyclerView rv = (RecyclerView) view;
                FontItemAdapter fontAdapter = new FontItemAdapter(fontList, new FontViewBinder() {
                    @Override
                    public View getAnchorView() {
                        TextView textView = new TextView(requireActivity());
                        textView.setTextSize(30);
                        textView.setTextColor(ContextCompat.getColor(mainActivity, R.color.button_text_color));
                        return textView;
                    }

                    @Override
                    public void bindView(View v, @NonNull FontCatalog.FontItem item) {
                        TextView textView = (TextView)v;
                        Typeface typeface = null;
                        // If the file cannot be loaded, typeface stays null and the else branch
                        // gives the row a listener that only shows an error toast.
                        try {
                            typeface = Typeface.createFromFile(item.path);
                        }
                        catch (Exception e)
                        {
                            // an unreadable font file leaves typeface null
                        }
                        textView.setText(item.name);
                        // Both branches set a click listener, so a recycled row never keeps the
                        // action of the font it showed before.
                        if (typeface != null) {

                            textView.setTypeface(typeface);
                            textView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Loads the file again at tap time rather than reusing the
                                    // typeface built for the row.
                                    mainActivity.applyTypeface(Typeface.createFromFile(item.path));
                                }
                            });
                        } else {
                            textView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Toast.makeText(requireActivity(), getString(R.string.select_font_error), Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                });
                rv.setAdapter(fontAdapter);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
