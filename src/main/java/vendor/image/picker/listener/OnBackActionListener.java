package vendor.image.picker.listener;

/** Where Back leads in the picker: from an album's images back to the albums, or out. */
public interface OnBackActionListener {
    void onBackToFolder();

    void onFinish();
}
