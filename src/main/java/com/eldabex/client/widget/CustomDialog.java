/*
 * Builds a confirm dialog from the dialog_custom layout. A Builder collects an optional title,
 * message and two button texts with listeners. create then puts the layout into a themed
 * CustomDialog, fills or hides each view, and wires each shown button to call its listener and
 * then dismiss. The setters can be called in any order before create, and each create call makes a
 * new dialog from the same stored values.
 */
package com.eldabex.client.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.landelio.client.R;

/**
 * A confirm dialog in the app's own look (dialog_custom): title, message, and a positive and a
 * negative button. Built with CustomDialog.Builder. A button tap calls its listener and then closes
 * the dialog.
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Setters return this for chaining. All fields start null, which create treats as "leave this
	 * part out".
	 */
	public static class Builder {
		private final Context context;
		private String title;
		private String message;
		private String positiveButtonText;
		private String negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		/**
		 * The text is looked up from the string resource id at once, so the Builder's context must
		 * be able to resolve it. A null listener still shows the button.
		 */
		public Builder setPositiveButton(int positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = context.getString(positiveButtonText);
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(int negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonText = context.getString(negativeButtonText);
			this.negativeButtonClickListener = listener;
			return this;
		}

		/**
		 * Builds the dialog; a button with no text set is hidden.
		 */
		public CustomDialog create() {
			final CustomDialog dialog = new CustomDialog(context, R.style.CustomDialogStyle);
			dialog.setContentView(R.layout.dialog_custom);
			TextView tv_title = (TextView) dialog.findViewById(R.id.tv_dialog_title);
			TextView tv_message = (TextView) dialog.findViewById(R.id.tv_dialog_message);
			tv_title.setText(title);
			// Only null hides the title; an empty string keeps an empty but visible view. The same
			// holds for the message below.
			tv_title.setVisibility(title == null ? View.GONE : View.VISIBLE);
			tv_message.setText(message);
			tv_message.setVisibility(message == null ? View.GONE : View.VISIBLE);
			bindButton(dialog, (Button) dialog.findViewById(R.id.bt_dialog_positive),
					positiveButtonText, positiveButtonClickListener,
					DialogInterface.BUTTON_POSITIVE);
			bindButton(dialog, (Button) dialog.findViewById(R.id.bt_dialog_negative),
					negativeButtonText, negativeButtonClickListener,
					DialogInterface.BUTTON_NEGATIVE);
			return dialog;
		}

		private void bindButton(final CustomDialog dialog, Button button, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			if (text == null) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener runs before dismiss, so it sees the dialog still showing and
					// gets which as BUTTON_POSITIVE or BUTTON_NEGATIVE. With no listener, the tap
					// only closes the dialog.
					if (listener != null) {
						listener.onClick(dialog, which);
					}
					dialog.dismiss();
				}
			});
		}
	}
}
