/*
 * Shows one private message with its comments, lets the user add a comment and, when the owner
 * check passes, offers deletion. onCreate loads the message from the local repository by the Nav
 * serial and asks MessageService for a fresh copy, onViewCreated binds the views, and
 * onActivityCreated then either wires the list and send button or shows an empty state. The
 * message field is shared by all of these: a fetched copy replaces it and is handed to the
 * adapter, and new comments are added to it, saved locally and then posted through the service.
 * Deletion goes through a confirmation dialog that carries the message uuid in its arguments.
 */
package com.selbero.azimov.fragments;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selbero.azimov.ColorRes;
import com.selbero.azimov.DrawableRes;
import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.ResourceIds;
import com.selbero.azimov.StringResourceIds;
import com.selbero.azimov.adapter.MessagesAdapter;
import com.selbero.azimov.agenda.Nav;
import com.selbero.azimov.content.Comment;
import com.selbero.azimov.content.EventBus;
import com.selbero.azimov.content.Message2;
import com.selbero.azimov.content.ThemeResources;
import com.selbero.azimov.db.MessageRepository;
import com.selbero.azimov.events.ShowFragmentEvent;
import com.selbero.azimov.model.FragmentMode;
import com.selbero.azimov.services.AttendeeManager;
import com.selbero.azimov.services.MessageService;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.ListRefresher;
import com.selbero.azimov.util.MessageFactory;
import com.selbero.azimov.util.SnackbarBuilder;
import com.selbero.azimov.view.emptyview.EmptyView;

import java.util.Date;
import java.util.UUID;

public class PrivateMessageFragment extends BaseFragment2  {
	
	private RecyclerView messageList;
	private ImageView sendButton;
	private EditText commentInput;
	private EmptyView emptyView;
	
	private Message2 message;
	private MessageRepository messageRepository;
	private MessagesAdapter messageAdapter;
	private MessageService messageService;
	
	@Override
	public FragmentMode getMode() {
		return FragmentMode.SLAVE;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// This runs after onCreate and onViewCreated, so message is already loaded and the view
		// fields are bound; it is null when there is no Nav, the serial has no text, or the
		// repository found no message for it.
		if(message != null) {
			
			LinearLayoutManager llm = new LinearLayoutManager(getAppContext());
              llm.setOrientation(LinearLayoutManager.VERTICAL);
			
			messageList.setLayoutManager(llm);
            messageList.setHasFixedSize(true);
			
			// The adapter is built from the current message; a later refresh swaps in the fetched
			// copy through setMessage.
			messageAdapter = new MessagesAdapter(message, getActivity());
			messageList.setAdapter(messageAdapter);

			setupSendButton();
			
			
		} else {

			// With no message, the list, input and send button are hidden and only the empty view
			// with the not-found text remains.
			messageList.setVisibility(View.GONE);
			sendButton.setVisibility(View.GONE);
			commentInput.setVisibility(View.GONE);
			
			EmptyView.Builder builder = EmptyView.Builder.of(emptyView);
			builder.setMessage(StringResourceIds.psn_message_not_found);
			builder.apply();
			
			emptyView.setVisibility(View.VISIBLE);
			emptyView.setState(0);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setHasOptionsMenu(true);		
		
		// Order matters: loadMessage sets message, and messageService must be assigned before
		// refreshMessage calls it with that message's uuid.
		loadMessage();
		
		messageService = MessageService.getInstance();

		refreshMessage();
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clearing first keeps repeated menu builds from stacking more than one delete item.
		menu.clear();

		super.onCreateOptionsMenu(menu, inflater);

		// no message or not authorised
		if(message == null || message.getOwnerId() != AttendeeManager.getInstance().getLastUpdate()) {
			return;
		}

		// Item id 13 is the value onOptionsItemSelected checks to open the delete dialog.
		MenuItem add = menu.add(0, 13, 0, StringResourceIds.menu_delete);

		Drawable delete = requireContext().getDrawable(DrawableRes.icon_delete);

		ThemeResources.tintDrawable(getAppContext(), delete, ColorRes.actionbar_icon);

		add.setIcon(delete);

		add.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	}
	
	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(LayoutIds.fragment_private_social_network_message, container, false);
	}
	
	@Override
	public void onDestroy() {
		messageService = null;
		
		super.onDestroy();
	}
	
	/**
	 * 
	 * Delete the message
	 * 
	 * @see BaseFragment2#onOptionsItemSelected(MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// The uuid travels in the dialog's arguments under "arg_uuid", so the dialog needs no
		// reference to this fragment; the dialog itself is shown by posting a ShowFragmentEvent
		// tagged "delete_message".
		if(item.getItemId() == 13 && message != null) {
			
			DeleteMessageDialog dInfo = new DeleteMessageDialog();
			Bundle b = new Bundle();
			b.putString("arg_uuid", message.getUuid());
			dInfo.setArguments(b);
			EventBus.post(new ShowFragmentEvent(dInfo, "delete_message"));
		}
		
		// The method always falls through to the base class, so its return value comes from super
		// even after the dialog is posted.
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		messageList = (RecyclerView)view.findViewById(ResourceIds.rv_content);
		sendButton = (ImageView)view.findViewById(ResourceIds.bn_send);
		commentInput = (EditText)view.findViewById(ResourceIds.et_comment);
		emptyView = (EmptyView)view.findViewById(ResourceIds.ev_empty);
	}
	
	private void loadMessage() {
		// The repository created here is reused by the send button to save the message after a
		// comment is added.
		messageRepository = new MessageRepository();
		
		Nav nav = getNav();

		if (nav != null) {
			String uuid = nav.getSerial();
			
			if(AppUtils.hasText(uuid)) {
				message = messageRepository.findByUuid(uuid);
			}
		}
	}

	private void refreshMessage() {
		if (message != null) {
			// The result is handled on the main thread before message or the adapter are touched;
			// empty results keep the local copy, and only the first element is used. If the fetch
			// finishes before onActivityCreated, messageAdapter is still null, so only the field
			// changes and the adapter is later built from the fresh copy.
			messageService.fetchMessageDetail(message.getUuid(), results -> AppUtils.runOnMainThread(() -> {
				if (results.isEmpty()) {
					return;
				}

				Message2 msg = results.get(0);

				if(msg != null) {
					message = msg;

					if(messageAdapter != null) {
						messageAdapter.setMessage(message);
						messageAdapter.notifyDataSetChanged();
					}
				}
			}));
		}
	}
	
	private void setupSendButton() {
		
		if (this.message == null) {return;}
		
		sendButton.setOnClickListener( (v -> {

			String newComment = commentInput.getText().toString();

			// TextUtils.isEmpty only rejects zero-length text, so input of only spaces passes and
			// is saved as a comment; empty input shows a snackbar and nothing is stored.
			if (TextUtils.isEmpty(newComment)) {
				SnackbarBuilder sbb = MessageFactory.forView(v);
				sbb.setMessage(StringResourceIds.error_psn_empty_message);
				sbb.show();
				return;
			}

			// The new comment gets a random uuid, the current attendee, the current time and the
			// uuid of this message as its link back.
			Comment c = new Comment(
				UUID.randomUUID().toString(),
				newComment,
				"allowed",
				AttendeeManager.getInstance().getAttendee(),
				false, new Date(), false, message.getUuid(), true);

			// The comment goes into the same message object the adapter holds, so
			// notifyDataSetChanged below shows it without rebuilding the adapter.
			message.addComment(c);
			commentInput.setText("");

			messageRepository.save(message, true, false);
			messageAdapter.notifyDataSetChanged();

			// Scrolls to the last adapter position; with zero items this would be -1.
			messageList.scrollToPosition(messageAdapter.getItemCount() - 1);

			AppUtils.hideFragmentKeyboard(PrivateMessageFragment.this);

			// The local save comes first, and the service is then asked to send its pending
			// comments.
			MessageService.getInstance().postPendingComments();
				
		}));
	}

	/**
	 * 
	 * DeleteMessageDialog - this is the dialog to confirm message delete.
	 *
	 */
	public static class DeleteMessageDialog extends DialogFragment {
		/**
		 * On OK the message with the uuid from the arguments is deleted locally; if the arguments
		 * are missing, no local delete happens but the list refresh and the deletion sync still
		 * run. Cancel only dismisses.
		 */
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			AlertDialog.Builder b = new AlertDialog.Builder(requireActivity());
			b.setTitle(StringResourceIds.psn_dialog_delete_title);

			b.setPositiveButton(android.R.string.ok, (dialog, which) -> {

				// the arguments hold the uuid of the message to delete
				Bundle args = getArguments();

				if(args != null) {
					new MessageRepository().delete(args.getString("arg_uuid"));
				}

				ListRefresher.refresh(getActivity());
				MessageService.getInstance().syncDeletedMessages();
			});

			b.setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss());

			return b.create();
		}
	}
	
}
