/*
 * Shows one category of stored messages as a list page in a ViewPager. onViewCreated takes the
 * MessageEntry for this page from the list kept as the parent pager's tag and calls bindMessages.
 * That method decides how many messages are unlocked, using a count kept in the "Settings" shared
 * preferences under "MessageStore" plus the entry title. It adds a download row at both ends when
 * some messages stay hidden. It then sets a NamedItemAdapter whose binder styles each row and
 * sends taps to the activity's onMessageStoreItemClick.
 */
package app.colorfill;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import adapters.NamedItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import utils.PrefStore;

import com.cyrira.entity.MessageEntry;
import com.cyrira.entity.NamedViewBinder;
import com.cyrira.loveframe.BaseActivity;
import com.cyrira.loveframe.MainActivity;
import com.cyrira.loveframe.R;

import java.util.ArrayList;
import java.util.List;

public class MessageStoreFragment extends Fragment {

    public static void bindMessages(final View listView, final MessageEntry entry) {

        // The unlocked count is the larger of the saved count and the entry's own number; a saved
        // 0 with a number of 15 gives 15.
        int cur = Math.max(new PrefStore(listView.getContext().getSharedPreferences("Settings", Context.MODE_PRIVATE)).getInt("MessageStore" + entry.title), entry.number);
        // The full option shows everything. Otherwise, with ads removed and nothing unlocked, up
        // to 25 show, so 40 messages give 25 and 10 give 10.
        if (((BaseActivity)listView.getContext()).isFullOption()) {
            cur =  entry.messages.size();
        } else if (((BaseActivity) listView.getContext()).isAdsRemoved() && cur == 0) {
            cur = Math.min(25, entry.messages.size());
        }
        // Copied so the download rows added below do not change entry.messages; cur must not
        // exceed its size.
        List<String> items = new ArrayList<>(entry.messages.subList(0, cur));
        // With nothing unlocked the list stays empty and gets no download row.
        if (cur == 0) {
            items.clear();
        } else {
            // A "download more" entry is placed at both ends of the list
            if (items.size() < entry.messages.size()) {
                items.add("Click here to download more ...");
                items.add(0, "Click here to download more ...");
            }
            ((BaseActivity) listView.getContext()).isAdsRemoved();
        }
        RecyclerView recyclerView = (RecyclerView) listView;
        NamedItemAdapter adapter = new NamedItemAdapter(items, new NamedViewBinder() {
            @Override
            public View getAnchorView() {
                return ((Activity) listView.getContext()).getLayoutInflater().inflate(R.layout.simple_store_message_item2, null, false);
            }

            @Override
            public void bindView(final View view, final String name) {
                LinearLayout layout = view.findViewById(R.id.message_store_item_linear);
                TextView textView = layout.findViewById(R.id.store_messaage_text_view);
                    // Reset on every bind so a row bound earlier as a download row does not keep
                    // its accent colour and bold face.
                    textView.setTextColor(ContextCompat.getColor(listView.getContext(), R.color.button_text_color));
                    textView.setTypeface(textView.getTypeface(), Typeface.NORMAL);
                // Ad placeholder rows are hidden
                if (name.equals("NATIVE_ADS")) {
                    layout.setVisibility(View.GONE);
                } else {
                    layout.setVisibility(View.VISIBLE);
                    textView.setText(name);
                    // The download row is recognised only by the same literal text added above.
                    if (name.equals("Click here to download more ...")) {
                        textView.setTextColor(ContextCompat.getColor(listView.getContext(), R.color.tab_child_text));
                        textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
                    }
                    // Download rows and messages alike go to onMessageStoreItemClick with the row
                    // text and the entry.
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ((MainActivity) listView.getContext()).onMessageStoreItemClick(name, entry);
                        }
                    });

                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    public MessageStoreFragment() {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        int position = FragmentPagerItem.getPosition(bundle);

        // Stops when the page has no ViewPager parent yet.
        if (view.getParent() == null || !(view.getParent() instanceof ViewPager)) {
            return;
        }
        ViewPager viewPager = (ViewPager) view.getParent();
        // The pager's tag must be an ArrayList of MessageEntry with one item for each page
        // position.
        ArrayList<MessageEntry> entries = (ArrayList<MessageEntry>) viewPager.getTag();

        bindMessages(view, entries.get(position));
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout's root must be a RecyclerView, since bindMessages casts the view to one.
        return inflater.inflate(R.layout.select_font_dialog_item, container, false);
    }

}
