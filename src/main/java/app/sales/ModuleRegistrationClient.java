/*
 * Sends a module's identification (module, MAC address and name) as a JSON POST on a background
 * AsyncTask and reports the outcome through a callback on the main thread. The task stores any
 * failure in its error field. onPostExecute picks the callback from that field rather than from
 * the returned code.
 */
package app.sales;

import android.os.AsyncTask;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class ModuleRegistrationClient {

    public interface RegisterCallback {
        void onSuccess();
        void onError(Exception error);
    }

    /**
     * Each call creates and starts a new one-shot task.
     */
    public void registerModule(String moduloID, String mac, String nome, final RegisterCallback callback) {
        RegisterTask task = new RegisterTask(callback, moduloID, mac, nome);
        task.execute();
    }

    private static class RegisterTask extends AsyncTask<Void, Void, Integer> {

        private final RegisterCallback callback;
        private String moduleName;
        private String macAddress;
        private String clientName;
        private Exception error;

        RegisterTask(RegisterCallback callback, String moduleName, String macAddress, String clientName) {
            this.callback = callback;
            this.moduleName = moduleName;
            this.macAddress = macAddress;
            this.clientName = clientName;
        }

        @Override
        protected Integer doInBackground(Void... params) {
            MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            OkHttpClient client = new OkHttpClient();

            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("modulo", moduleName);
                jsonObject.put("mac", macAddress);
                jsonObject.put("nome", clientName);
                RequestBody body = RequestBody.create(JSON, jsonObject.toString());

                // The endpoint is read from the system property s9.functions.url; a built-in
                // address is used when the property is unset.
                Request request = new Request.Builder()
                        .url(System.getProperty("s9.functions.url", "https://functions.example/api/modulosmobileidentificacao?code=YOUR_FUNCTION_KEY"))
                        .post(body)
                        .build();

                Response response = client.newCall(request).execute();
                // A non-2xx HTTP status is turned into an exception, so it follows the same path
                // as a network or JSON failure.
                if (!response.isSuccessful()) {
                    throw new Exception("Unexpected code " + response);
                }

                return 0;

            } catch (Exception e) {
                this.error = e;
                return 0;
            }
        }

        @Override
        protected void onPostExecute(Integer result) {

            // The error is checked first because doInBackground returns 0 on failure as well as on
            // success.
            if (error != null) {
                callback.onError(error);
            } else if (result == 0) {
                callback.onSuccess();
            }
        }
    }
}
