/*
 * Turns the outcomes of a license check into on-screen feedback for the user. Each failure handler
 * calls the subclass's onFinished first and then shows a message: a toast with the exception text,
 * or an error naming the blocked device or company. Subclasses supply onFinished, for example to
 * close a progress display.
 */
package app.dialogs;

import android.content.Context;
import android.widget.Toast;

import app.sales.LicenseValidator;
import app.util.FormatUtils;

public abstract class AuthCallback implements LicenseValidator.LicenseCallback {
    private final Context context;
    private final String companyName;
    private final String deviceName;

    public AuthCallback(Context context, String companyName, String deviceName) {
        this.context = context;
        this.companyName = companyName;
        this.deviceName = deviceName;
    }

    public abstract void onFinished();

    @Override
    public void onError(Exception ex) {
        // onFinished runs even when ex is null, in which case no toast is shown.
        onFinished();
        if (ex != null) {
            Toast.makeText(context, "" + ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onDeviceBlocked() {
        onFinished();
        FormatUtils.showError(context, "O dispositivo '" + deviceName + "' não está autorizado para utilizar o módulo Vendedor Externo.");
    }

    @Override
    public void onCompanyBlocked() {
        onFinished();
        FormatUtils.showError(context, "A empresa '" + companyName + "' não está autorizada para utilizar o módulo Vendedor Externo.");
    }

}
