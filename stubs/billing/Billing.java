package billing;

import android.content.Context;
import android.widget.Toast;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for in-app billing, which is not rebuilt: nothing is ever owned, and a purchase
 * answers that billing is not available. Only test code may add to {@link #ownedSkus}.
 */
public class Billing {
    static final Set<String> ownedSkus = new HashSet<>();

    public static boolean isOwned(String sku) {
        return ownedSkus.contains(sku);
    }

    public static void purchase(Context context, String sku) {
        Toast.makeText(context, "Purchases are not available", Toast.LENGTH_LONG).show();
    }
}
