/*
 * Edits the observation text held by the hosting MovimentoActivity. The field is prefilled from
 * getObservacaoText, and Ok writes the typed text back through setObservacao. Cancelable is false,
 * so the dialog can only be closed with its button. The host must be a MovimentoActivity, or the
 * cast fails.
 */
package app.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ralvazo.s9_mobile.R;
import com.ralvazo.s9_mobile.activities.MovimentoActivity;

import fragments.BaseDialogFragment;

public class ExitObservationDialog extends BaseDialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final MovimentoActivity activity = (MovimentoActivity) this.getActivity();
		// The throwaway LinearLayout lets the inflated root get layout params without attaching it
		// to any parent.
		final View con = LayoutInflater.from(activity).inflate(R.layout.fragment_observacao_saida, new LinearLayout(activity), false);
		final EditText editText = (EditText) con.findViewById(R.id.editText);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setView(con);
		builder.setCancelable(false);
		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				activity.setObservacao(editText.getText().toString());
			}
		});
		editText.setText(activity.getObservacaoText());
		return builder.create();
	}
}
