package com.selbero.azimov.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.cursoradapter.widget.SimpleCursorAdapter;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.selbero.azimov.ColorRes;
import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.MenuRes;
import com.selbero.azimov.ResourceIds;
import com.selbero.azimov.StringResourceIds;
import com.selbero.azimov.content.AppInfo;
import com.selbero.azimov.content.Message2;
import com.selbero.azimov.content.ThemeResources;
import com.selbero.azimov.data.HashTagCursorLoader;
import com.selbero.azimov.db.MessageRepository;
import com.selbero.azimov.permission.PermissionHelper2;
import com.selbero.azimov.services.AttendeeManager;
import com.selbero.azimov.services.MessageService;
import com.selbero.azimov.services.ThreadManager;
import com.selbero.azimov.model.FragmentMode;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.CursorLoader;
import com.selbero.azimov.util.HashtagUtils;
import com.selbero.azimov.util.ImageLoader;
import com.selbero.azimov.util.ListRefresher;
import com.selbero.azimov.util.Logger;
import com.selbero.azimov.util.MessageFactory;
import com.selbero.azimov.util.SnackbarBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Composes a message, with an optional photo from the camera or gallery, and posts it. Typing
 * after a '#' looks up matching hashtags and lists them for completion.
 */
public class PsnPostFragment extends BaseFragment2 implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * The state keys for persisting the incomplete data.
     */
    private static final String STATE_IMAGE_PATH = "state_image_path";
    /**
     * Kept across recreation so that a camera result that arrives after a rotation can still find
     * the file the camera wrote to.
     */
    private static final String STATE_TEMP_IMAGE_PATH = "state_temp_image_path";
    private static final String ARG_HASH_TAG = "arg_hash_tag";

    /**
     * The id for the hashtag loader.
     */
    private static final int ID_LOAD_HASH_TAGS = 12333;

    /**
     * Request code for photo capture.
     */
    private static final int RESPONSE_CODE_CAPTURE_PHOTO = 13242;

    /**
     * The request code for gallery photos.
     */
    private static final int REQUEST_CODE_GALLERY_PHOTO = 1223;

    /**
     * The edit field.
     */
    private EditText messageField;
    /**
     * The image view for the message picture.
     */
    private ImageView pictureView;

    /**
     * The view to load hash tags.
     */
    private ListView hashTagList;

    /**
     * The adapter for the hashtags.
     */
    private SimpleCursorAdapter hashTagAdapter;

    /**
     * The image to remove the currently selected photo.
     */
    private ImageView deletePictureButton;

    /**
     * The start index of the currently active hash tag.
     */
    private int hashTagStart = -1;

    /**
     * The layout containing the listed tips.
     */
    private LinearLayout tipsLayout;

    /**
     * The adopted picture bitmap.
     */
    private Bitmap bitmap;

    /**
     * The adopted picture path.
     */
    private String imagePath;

    /**
     * The cached temp photo file.
     */
    private File tempImageFile;

    /**
     * The loading bar.
     */
    private ProgressBar loadingBar;
    /**
     * Opens the photo source dialog, and is tinted from theme colours in onViewCreated.
     */
    private FloatingActionButton addPhotoButton;

    /**
     * The permission helper for using the camera.
     */
    private final PermissionHelper2 cameraPermission = new PermissionHelper2(Manifest.permission.CAMERA);
    /**
     * Gallery access is gated on write storage, and handleGalleryResult also needs this permission
     * to copy a picture that has no direct file path.
     */
    private final PermissionHelper2 storagePermission = new PermissionHelper2(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    /**
     * These codes only need to differ from each other, because onRequestPermissionsResult tells
     * the two requests apart by them.
     */
    private static final int CAMERA_PERMISSION_REQUEST_CODE = 8;
    private static final int STORAGE_PERMISSION_REQUEST_CODE = 7;

    /**
     * Setup the dialog to select a photo source.
     */
    private void showPhotoSourceDialog() {
        // The order sets the index the click handler switches on: 0 is the camera, 1 the gallery
        // and 2 cancel.
        final String[] photoSources = new String[]{
                getString(StringResourceIds.psn_upload_source_camera),
                getString(StringResourceIds.psn_upload_source_gallery),
                getString(StringResourceIds.psn_upload_cancel)
        };
        final AlertDialog.Builder photoSourceDialog = new androidx.appcompat.app.AlertDialog.Builder(requireActivity());
        photoSourceDialog.setTitle("Add Photo!");
        photoSourceDialog.setItems(
                photoSources,
                (dialog, which) -> {

                    switch (which) {
                        case 0:
                            // Check permissions for the camera.
                            if (cameraPermission.isGranted()) {
                                launchCamera();
                            } else {
                                cameraPermission.requestIfNeeded(StringResourceIds.error_message_camera_take_photo, PsnPostFragment.this, CAMERA_PERMISSION_REQUEST_CODE);
                            }
                            break;

                        case 1:
                            // Check permissions for the gallery.
                            if (storagePermission.isGranted()) {
                                // Here "this" is still the fragment, because a lambda does not
                                // rebind it, so the gallery result comes back to this fragment's
                                // onActivityResult.
                                ImageLoader.openGallery(this, REQUEST_CODE_GALLERY_PHOTO);
                            } else {
                                storagePermission.requestIfNeeded(StringResourceIds.error_message_camera_storage, PsnPostFragment.this, STORAGE_PERMISSION_REQUEST_CODE);
                            }
                            break;
                        case 2:
                            dialog.dismiss();
                            break;

                    }
                }
        );
        // Builds and shows the dialog. A pick of camera or gallery needs no explicit dismiss,
        // because item clicks close the list dialog.
        photoSourceDialog.show();
    }

    /**
     * Post the message and launch the messages list when complete.
     */
    private void postMessage() {
        AppUtils.hideKeyboardFor(this);
        final String message = messageField.getText().toString();
        // An empty message stops the post, even when a photo has been attached.
        if (TextUtils.isEmpty(message)) {
            final SnackbarBuilder helper = MessageFactory.forView(messageField);
            helper.setMessage(StringResourceIds.error_psn_empty_message);
            helper.show();
            return;
        }

        // Get the hash tags.
        final List<String> hashTags = HashtagUtils.extractHashTags(message);

        // A fresh id for the local copy of the message, so it can be queued before the server sees
        // it.
        final String id = UUID.randomUUID().toString();

        // Build the message2.
        final Message2 msg = new Message2(id,
                null,
                AttendeeManager.getInstance().getAttendee(),
                new Date(),
                0,
                0,
                null,
                null,
                message,
                null,
                null,
                false,
                hashTags,
                true,
                imagePath);

        // Queue.
        new MessageRepository().save(msg, true, false);

        // Enqueue and send.
        MessageService.getInstance().syncMessageStates();

        // Finish and flag refresh.
        ListRefresher.finishAndRefresh(getActivity());
    }

    /**
     * Load the picture from the temp file and save locally.
     */
    private void saveCapturedPhoto() {
        // Called on a disk thread from onActivityResult. Before the photo can be stored, the
        // camera must have written into tempImageFile, the file set by launchCamera or restored
        // from saved state.
        bitmap = ImageLoader.loadBitmap(tempImageFile);
        if (bitmap == null) {
            // Clear.
            this.imagePath = null;
            // A null imagePath makes onActivityResult clear the photo and show the save error.
            return;
        }

        FileOutputStream fileOutputStream = null;

        try {
            // A timestamped name keeps each capture in its own file in the photo directory.
            final File imageFile = new File(AppInfo.getPhotoDirectory(getContext()), System.currentTimeMillis() + ".jpg");

            // The temp file is dropped once the bitmap is in memory. If the write below fails, the
            // picture is therefore lost and imagePath is reset to null.
            tempImageFile.delete();
            tempImageFile = null;
            imagePath = imageFile.getPath();

            fileOutputStream = new FileOutputStream(imageFile);
            // JPEG at quality 95 re-encodes the captured image for storage.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, fileOutputStream);
            fileOutputStream.flush();

        } catch (final IOException io) {
            imagePath = null;
            Logger.log("Private_Social_Network_Message_Post_Fragment", "onActivityResult: " + io.getMessage());
        } finally {
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (final IOException ignore) {

            }
        }
    }

    /**
     * Hide the tips.
     */
    private void hideTips() {
        tipsLayout.setVisibility(View.GONE);
    }

    /**
     * Setup the hash tag listing.
     */
    private void setupHashTagList() {
        // The "_id" column holds the tag text itself, and the click handler reads it back from
        // column 0.
        hashTagAdapter = new SimpleCursorAdapter(
                getAppContext(),
                LayoutIds.psn_post_row_hash_tag,
                null,
                new String[]{"_id"},
                new int[]{ResourceIds.tv_hash_tag});

        hashTagList.setAdapter(hashTagAdapter);

        hashTagList.setOnItemClickListener((parent, view, position, id) -> {
            final String tag = ((Cursor) parent.getItemAtPosition(position)).getString(0);


            // Replace the end of the message with the hash tag.
            final String message = messageField.getText().toString().substring(0, hashTagStart) + tag;
            messageField.setText(message);
            // Moves the cursor to the end so typing carries on after the inserted tag.
            messageField.setSelection(message.length());

            // Hide once an item has been selected.
            hashTagList.setVisibility(View.GONE);
        });
    }

    /**
     * Setup all of the click listeners.
     */
    private void setupClickListeners() {
        addPhotoButton.setOnClickListener(v -> {
            showPhotoSourceDialog();
        });


        deletePictureButton.setOnClickListener(v -> clearPhoto());
    }

    @Override
    public FragmentMode getMode() {
        return FragmentMode.SLAVE;
    }

    /**
     * Setup the listener for monitoring hashtags.
     */
    private void setupTextWatcher() {
        // Tracks the tag being typed to drive the suggestion list, and recolours tags after each
        // edit.
        messageField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
                // Not required.
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {

                // Extract the hash tag start.
                int hashStart = -1;
                // Walks back from the edit position to the nearest '#', and stops at a terminator.
                // A start past the end of the text is clamped to the last index.
                for (int i = start >= s.length() ? s.length() - 1 : start; i >= 0; i--) {
                    final char next = s.charAt(i);
                    if (next == '#') {
                        hashStart = i;
                        break;
                    }
                    if (HashtagUtils.isTagTerminator(next)) {
                        break;
                    }
                }

                // Check if this is the start of a hashtag.
                if (hashStart + 1 < s.length()) {

                    // Points just after the '#', where the tag text begins.
                    hashTagStart = hashStart + 1;
                } else {
                    hashTagStart = -1;
                }

                // If the currently editing hash tag start is valid, check the hash tags to see if they need to be loaded.
                int hashEnd = s.length();
                // Any value above 0 means a '#' was found, because a '#' at index 0 still gives 1.
                // The 0 left after no match fails this test.
                if (hashTagStart > 0) {
                    for (int i = hashTagStart + 1; i < s.length(); i++) {
                        // Check for end.
                        final char next = s.charAt(i);
                        // No break, so hashEnd ends up at the last terminator in the text rather
                        // than the first.
                        if (HashtagUtils.isTagTerminator(next)) {
                            hashEnd = i;
                        }
                    }

                    // Search for the remainder of the text.
                    final String startText = s.subSequence(hashTagStart, hashEnd) + "";
                    loadHashTags(startText);
                } else {
                    hashTagList.setVisibility(View.GONE);
                }

                // Any edit hides the tips for good, since nothing shows them again.
                hideTips();
            }

            @Override
            public void afterTextChanged(final Editable s) {
                // Colour potential hashes as they are typed.
                boolean isHash = false;
                for (int i = 0; i < s.length(); i++) {
                    final char letter = s.charAt(i);

                    // Check for the hash start.
                    if (letter == '#') {
                        if (isHash) {
                            // Check if the previous was also a hash. Take the user back to the start.
                            s.insert(i, " ");
                            isHash = false;
                        } else {
                            // Last was not hash, this is start.
                            isHash = true;
                        }
                    } else if (letter == ' ') {
                        // Space breaks hash.
                        if (isHash) {
                            isHash = false;
                        }
                    } else {
                        // A terminating character ends the hash.
                        if (HashtagUtils.isTagTerminator(letter)) {
                            isHash = false;
                        }
                    }

                    // Project status on text.
                    if (isHash) {
                        // Colours one character at a time while inside a tag. Older spans are
                        // never removed, so colour stays on characters that later stop being part
                        // of a tag.
                        s.setSpan(
                                new ForegroundColorSpan(ContextCompat.getColor(requireContext(), ColorRes.psn_tag_color)),
                                i,
                                i + 1,
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                        );
                    }
                }
            }
        });
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Focus on the field, launch the keyboard for the user to begin entering their message.
        final InputMethodManager imm = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Asks for the keyboard as the screen opens. SHOW_IMPLICIT lets the system ignore the
            // request.
            imm.showSoftInput(messageField, InputMethodManager.SHOW_IMPLICIT);
        }

        // Restore the state.
        restoreState(savedInstanceState);

        // Setup the hash tag monitoring.
        setupTextWatcher();

        // Setup the click listeners.
        setupClickListeners();

        // Setup the hash tag list.
        setupHashTagList();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        // The spinner stays up until the disk task posts back, even for results that are not
        // handled.
        loadingBar.setVisibility(View.VISIBLE);

        // Decoding and writing images runs off the main thread. Fields such as imagePath and
        // bitmap are written here and read on the main thread afterwards.
        ThreadManager.getDisk().execute(() -> {
            // Handle on the background thread due to image scaling.
            boolean handled = false;

            // A gallery result is handled whenever data is present, whatever the result code. A
            // camera result is handled only when it is RESULT_OK.
            if (requestCode == REQUEST_CODE_GALLERY_PHOTO && data != null) {
                // Handle the gallery result.
                handleGalleryResult(data);
                handled = true;
            } else if (requestCode == RESPONSE_CODE_CAPTURE_PHOTO && resultCode == Activity.RESULT_OK) {
                saveCapturedPhoto();
                handled = true;
            }

            // Go back to the main thread to display.
            final boolean finalHandled = handled;
            AppUtils.runOnMainThread(() -> {
                final FragmentActivity activity = getActivity();
                // The fragment may be detached while the disk work runs, so views are touched only
                // while it is still attached.
                if (activity != null && isAdded()) {
                    loadingBar.setVisibility(View.GONE);

                    if (finalHandled) {
                        // Handling succeeded only if an image path was set. Otherwise the photo is
                        // cleared and an error is shown.
                        if (AppUtils.hasText(imagePath)) {
                            showPhoto();
                            // Hide the tips.
                            if (bitmap != null) {
                                hideTips();
                            }
                        } else {
                            // Clear the photo.
                            clearPhoto();

                            // Show a message.
                            final SnackbarBuilder helper = MessageFactory.forActivity(activity);
                            if (helper != null) {
                                helper.setMessage(StringResourceIds.error_saving_photo);
                                helper.show();
                            }
                        }
                    }
                }
            });
        });

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater menuInflater) {
        // Clears the menu items from the host first, so only this screen's post action shows.
        menu.clear();
        super.onCreateOptionsMenu(menu, menuInflater);
        menuInflater.inflate(MenuRes.psn_post, menu);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragment_psn_post, container, false);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == ResourceIds.menu_post) {
            postMessage();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CAMERA_PERMISSION_REQUEST_CODE) {
            if (cameraPermission.allGranted(grantResults)) {
                launchCamera();
            } else {
                cameraPermission.handleResults(grantResults, getActivity());
            }
        } else if (requestCode == STORAGE_PERMISSION_REQUEST_CODE) {
            if (storagePermission.allGranted(grantResults)) {
                ImageLoader.openGallery(this, REQUEST_CODE_GALLERY_PHOTO);
            } else {
                storagePermission.handleResults(grantResults, getActivity());
            }
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        // Save the state.
        outState.putString(STATE_IMAGE_PATH, imagePath);

        // Store the location of the temp file.
        if (tempImageFile != null) {
            // Saved only when a capture is pending, so restoreState treats a missing key as no
            // pending capture.
            outState.putString(STATE_TEMP_IMAGE_PATH, tempImageFile.getPath());
        }
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.messageField = view.findViewById(ResourceIds.et_message);
        this.pictureView = view.findViewById(ResourceIds.iv_picture);
        this.addPhotoButton = view.findViewById(ResourceIds.fab_add_photo);
        this.hashTagList = view.findViewById(ResourceIds.lv_hash_tags);
        this.deletePictureButton = view.findViewById(ResourceIds.iv_delete_picture);
        this.tipsLayout = view.findViewById(ResourceIds.ll_tips);
        this.loadingBar = view.findViewById(ResourceIds.pb_loading);

        // Style the FAB with theme colors
        final ThemeResources.ColorBuilder backgroundBuilder = ThemeResources.ColorBuilder.of(getContext());
        backgroundBuilder.withResource(ColorRes.psn_post_message_add_photo);
        final Integer backgroundColor = backgroundBuilder.getColorOrNull();

        final ThemeResources.ColorBuilder rippleBuilder = ThemeResources.ColorBuilder.of(getContext());
        rippleBuilder.withResource(ColorRes.psn_post_message_add_photo_pressed);
        final Integer rippleColor = rippleBuilder.getColorOrNull();

        // Tinting happens only if both theme colours resolve, and the button otherwise keeps its
        // default look.
        if (backgroundColor != null && rippleColor != null) {
            addPhotoButton.setBackgroundTintList(ColorStateList.valueOf(backgroundColor));
            addPhotoButton.setRippleColor(rippleColor);
        }
    }

    /**
     * Restore any saved values which may have been removed during rotation.
     *
     * @param savedInstanceState The previously persisted state.
     */
    private void restoreState(final Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Get the image path.
            imagePath = savedInstanceState.getString(STATE_IMAGE_PATH);

            // Get the temp file.
            final String temp = savedInstanceState.getString(STATE_TEMP_IMAGE_PATH);
            if (!TextUtils.isEmpty(temp)) {
                tempImageFile = new File(temp);
            }

            // Load the photo if any.
            if (!TextUtils.isEmpty(imagePath)) {
                // Load and display the photo async.
                new AsyncTask<String, Void, Bitmap>() {
                    @Override
                    protected Bitmap doInBackground(final String... params) {
                        return ImageLoader.loadBitmap(new File(params[0]));
                    }

                    @Override
                    protected void onPostExecute(final Bitmap bitmap) {
                        super.onPostExecute(bitmap);

                        // A failed decode leaves bitmap null, and showPhoto then shows nothing,
                        // although imagePath is still set.
                        PsnPostFragment.this.bitmap = bitmap;

                        // Show the photo.
                        showPhoto();
                    }
                }.execute(imagePath);
            }
        }
    }

    /**
     * Load the list of hash tags which match the provided word.
     */
    private void loadHashTags(final CharSequence startText) {
        // A bare '#' gives empty text, which hides the list rather than running a query.
        if (TextUtils.isEmpty(startText)) {
            hashTagList.setVisibility(View.GONE);
        } else {
            hashTagList.setVisibility(View.VISIBLE);
            final Bundle args = new Bundle();
            args.putString(ARG_HASH_TAG, startText + "");
            // restartLoader replaces any query still in progress with the latest prefix.
            LoaderManager.getInstance(this).restartLoader(ID_LOAD_HASH_TAGS, args, this);
        }
    }

    /**
     * Load a photo from the gallery.
     *
     * @param data The response intent.
     */
    private void handleGalleryResult(final Intent data) {
        final Uri photoUri = data.getData();

        // Try to extract the picture from the data.
        imagePath = ImageLoader.getPathFromUri(photoUri);

        // A URI with no direct file path is copied to local storage, but only when write
        // permission is held. Otherwise imagePath stays null, which the caller reports as a failed
        // save.
        if (imagePath != null) {
            bitmap = ImageLoader.loadBitmap(new File(imagePath));
        } else if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            // No direct path, but we have permission to save the original.
            bitmap = ImageLoader.loadBitmapFromUri(photoUri);
            imagePath = ImageLoader.saveBitmap(bitmap);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(final int id, final Bundle args) {
        if (id == ID_LOAD_HASH_TAGS) {
            final String startText = args.getString(ARG_HASH_TAG);
            if (startText != null) {
                return new HashTagCursorLoader().createLoader(startText);
            }
        }
        // A fallback loader for any other id, or for missing arguments.
        return CursorLoader.create(requireContext());
    }

    @Override
    public void onLoadFinished(final Loader<Cursor> loader, final Cursor cursor) {
        if (loader.getId() == ID_LOAD_HASH_TAGS) {
            hashTagAdapter.swapCursor(cursor);
        }
    }

    @Override
    public void onLoaderReset(final Loader<Cursor> loader) {
        if (hashTagAdapter != null) {
            hashTagAdapter.swapCursor(null);
        }
    }

    /**
     * Launch the camera.
     */
    private void launchCamera() {
        final ImageLoader.CaptureResult result = ImageLoader.createCaptureIntent(requireContext(), getString(StringResourceIds.cache_psn));
        // The capture is started only when both the intent and the target file exist. Otherwise
        // the helper's message is shown, and it stays up until the user dismisses it.
        if (result.intent != null && result.file != null) {
            tempImageFile = result.file;

            // tempImageFile has to be set before launching, because the result is read from that
            // file.
            startActivityForResult(result.intent, RESPONSE_CODE_CAPTURE_PHOTO);
        } else {
            final SnackbarBuilder helper = MessageFactory.forView(addPhotoButton);
            helper.setMessage(result.message);
            helper.setDuration(SnackbarBuilder.SnackbarDuration.LONG);
            helper.setAction(StringResourceIds.dismiss, null);
            helper.show();
        }
    }

    /**
     * Clear the photo.
     */
    private void clearPhoto() {

        if (pictureView != null) {
            pictureView.setImageDrawable(null);
        }

        // Hide the delete button.
        if (deletePictureButton != null) {
            deletePictureButton.setVisibility(View.GONE);
        }
        // Only the references are reset. Files already written to disk are left in place.
        bitmap = null;
        tempImageFile = null;
        imagePath = null;
    }

    /**
     * Set the bitmap to the image view and provide option to delete.
     */
    private void showPhoto() {
        if (bitmap != null) {
            deletePictureButton.setVisibility(View.VISIBLE);
            pictureView.setImageBitmap(bitmap);
        }
    }
}
