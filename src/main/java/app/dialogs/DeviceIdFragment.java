/*
 * Dialog that asks for a device name and sends the module code, MAC address and name to the module
 * registration client. The address arrives in the fragment arguments and is read in onCreateView
 * before the views are bound. Start checks that the name is filled in, shows the wait overlay and
 * calls registerModule with this fragment as the callback. onSuccess hides the overlay and
 * dismisses the dialog; onError hides it and shows the message on the button. onCreateDialog sizes
 * the dialog from dimension resources, and Back there finishes the hosting activity.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvazo.s9_mobile.R;

import app.sales.ModuleRegistrationClient;

public class DeviceIdFragment extends androidx.fragment.app.DialogFragment implements ModuleRegistrationClient.RegisterCallback {
    private TextView moduleCodeView;
    private TextView macView;
    private EditText nameEdit;
    private Button startButton;
    private Button backButton;
    private ViewGroup waitOverlay;
    private TextView statusView;

    private ModuleRegistrationClient sender;
    private String macAddress;

    /**
     * Android recreates fragments through a public no-argument constructor; that path keeps the
     * saved arguments.
     */
    public DeviceIdFragment() {
    }

    public DeviceIdFragment(String macAddress) {
        Bundle bundle = new Bundle();
        // The address travels in the arguments, so it is still present if the fragment is
        // recreated.
        bundle.putString("macAddress", macAddress);
        setArguments(bundle);
    }

    private void showProgress() {
        waitOverlay.setVisibility(View.VISIBLE);
        statusView.setText("Enviando...");
    }

    private void hideProgress() {
        waitOverlay.setVisibility(View.GONE);
        statusView.setText("");
    }

    /**
     * Expects macAddress to be set already. The fixed "Vendedor Externo" label is what Start later
     * sends as the module code.
     */
    private void bindViews(View view) {
        moduleCodeView = (TextView)view.findViewById(R.id.txtcodigoModulo);
        macView = (TextView)view.findViewById(R.id.txtcodigoMacAddress);
        nameEdit = (EditText)view.findViewById(R.id.txtNome);
        startButton = (Button)view.findViewById(R.id.btnIniciar_Liberar);
        backButton=(Button) view.findViewById((R.id.btnVoltar_Liberar));
        moduleCodeView.setText("Vendedor Externo");
        macView.setText(macAddress);

    }

    @Override
    public void onError(Exception e) {
        hideProgress();
        // Concatenating with "" turns a null message into the text "null".
        startButton.setError("" + e.getMessage());
    }

    @Override
    public void onSuccess() {
        hideProgress();

        dismiss();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Keeps this fragment instance across configuration changes instead of recreating it.
        setRetainInstance(true);
        macAddress = getArguments().getString("macAddress");
        // Inflated without a parent; the dialog size comes from onCreateDialog instead.
        View view = inflater.inflate(R.layout.fragment_enviar_identificacao, null);
        bindViews(view);

        waitOverlay = (ViewGroup)view.findViewById(R.id.rlEsperaCircular2);
        statusView = (TextView)view.findViewById(R.id.txtStatusEnvioSync);
        // The overlay starts hidden and is shown only while a registration request is pending.
        hideProgress();

        sender = new ModuleRegistrationClient();

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                    dismiss();

            }
        });

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    if (TextUtils.isEmpty(nameEdit.getText().toString())) {

                        nameEdit.setError("O campo 'Nome Dispositivo' deve ser preenchido. ");
                        nameEdit.requestFocus();
                    } else {


                        showProgress();
                        // All three values are read from the views at click time. This fragment
                        // receives onSuccess or onError.
                        sender.registerModule(moduleCodeView.getText().toString(), macView.getText().toString(), nameEdit.getText().toString(), DeviceIdFragment.this);

                    }

                } catch (Exception ex) {
                    // Any exception from the click handler is rethrown unchecked rather than
                    // ignored.
                    throw new RuntimeException(ex);
                }
            }
        });

        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new FullScreenDialog(getActivity(), getTheme());
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // The width and height come from dimension resources and are applied to the dialog's
        // window.
        int height = getResources().getDimensionPixelSize(R.dimen.height_tela_inicio);
        int width = getResources().getDimensionPixelSize(R.dimen.width_tela_inicio);
        dialog.getWindow().setLayout(width,height);
        return dialog;
    }

    private class FullScreenDialog extends Dialog {
        public FullScreenDialog(Context context, int theme) {
            super(context, theme);
        }

        /**
         * Back calls finish() on the object getActivity() returns instead of only dismissing the dialog.
         */
        @Override
        public void onBackPressed() {

           DeviceIdFragment.this.getActivity().finish();
        }

    }


}
