package com.ralvazo.s9_mobile;

import com.microsoft.azure.storage.CloudStorageAccount;
import com.microsoft.azure.storage.StorageCredentialsAccountAndKey;
import com.microsoft.azure.storage.StorageException;
import com.microsoft.azure.storage.table.CloudTable;
import com.microsoft.azure.storage.table.CloudTableClient;
import com.microsoft.azure.storage.table.DynamicTableEntity;
import com.microsoft.azure.storage.table.EntityProperty;
import com.microsoft.azure.storage.table.TableBatchOperation;
import com.microsoft.azure.storage.table.TableQuery;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Starts and stops the servers the tests need (DESIGN §5): Azurite's table service (npm package in
 * stubs/, `npm ci` there first) and the licence / module-registration stand-in (stubs/server).
 * Both listen on 127.0.0.1 on a free port; the settings the app reads (s9.storage, s9.licensing.url,
 * s9.functions.url) are set to them. Also seeds and reads remote tables ("t" + companyId + name).
 */
public final class TestServers {
    public static final String STORAGE = "s9.storage";
    public static final String LICENSING_URL = "s9.licensing.url";
    public static final String FUNCTIONS_URL = "s9.functions.url";

    private static Process azurite;
    private static Process standIn;
    private static File registrations;

    private TestServers() {
    }

    /** Starts Azurite's table service (in memory) and points the storage setting at it. */
    public static synchronized void startAzurite() throws Exception {
        if (azurite != null) return;
        int port = freePort();
        azurite = new ProcessBuilder(new File("stubs/node_modules/.bin/azurite-table").getAbsolutePath(),
                "--tableHost", "127.0.0.1", "--tablePort", String.valueOf(port),
                "--inMemoryPersistence", "--skipApiVersionCheck", "--loose")
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        destroyOnExit(azurite);
        waitForPort(port, azurite);
        System.setProperty(STORAGE, connectionString(port));
    }

    public static synchronized void stopAzurite() {
        stop(azurite);
        azurite = null;
    }

    /** Starts the licence / module-registration stand-in and points both URL settings at it. */
    public static synchronized void startStandIn() throws Exception {
        if (standIn != null) return;
        registrations = File.createTempFile("registrations", ".log");
        String java = new File(System.getProperty("java.home"), "bin/java").getAbsolutePath();
        standIn = new ProcessBuilder(java, new File("stubs/server/StandInServer.java").getAbsolutePath(),
                "0", registrations.getAbsolutePath()).redirectErrorStream(true).start();
        destroyOnExit(standIn);
        BufferedReader out = new BufferedReader(new InputStreamReader(standIn.getInputStream(), StandardCharsets.UTF_8));
        String line = out.readLine();
        if (line == null || !line.startsWith("listening on ")) {
            stopStandIn();
            throw new IllegalStateException("stand-in server did not start: " + line);
        }
        String base = "http://127.0.0.1:" + line.substring("listening on ".length()).trim();
        System.setProperty(LICENSING_URL, base + "/api/ValidarLicenciamento?code=x");
        System.setProperty(FUNCTIONS_URL, base + "/api/modulosmobileidentificacao?code=x");
    }

    public static synchronized void stopStandIn() {
        stop(standIn);
        standIn = null;
    }

    /** Bodies module registration was sent since the stand-in started, one per request. */
    public static List<String> registrations() throws IOException {
        return registrations == null ? Collections.emptyList()
                : Files.readAllLines(registrations.toPath(), StandardCharsets.UTF_8);
    }

    // ---- remote tables --------------------------------------------------------------------

    public static CloudTableClient tableClient() throws Exception {
        return CloudStorageAccount.parse(System.getProperty(STORAGE)).createCloudTableClient();
    }

    /** The remote table the app names "t" + companyId + name. */
    public static CloudTable table(int companyId, String name) throws Exception {
        return tableClient().getTableReference("t" + companyId + name);
    }

    /** A row: PartitionKey, RowKey, then name/value pairs (Integer values go as Edm.Int32, the rest as strings). */
    public static DynamicTableEntity row(String partitionKey, String rowKey, Object... namesAndValues) {
        DynamicTableEntity e = new DynamicTableEntity(partitionKey, rowKey);
        for (int i = 0; i < namesAndValues.length; i += 2) {
            Object v = namesAndValues[i + 1];
            e.getProperties().put((String) namesAndValues[i], v instanceof Integer
                    ? new EntityProperty((Integer) v) : new EntityProperty(v == null ? null : v.toString()));
        }
        return e;
    }

    /** Creates the remote table (if missing) and inserts the rows, in batches of 100 per partition. */
    public static void seed(int companyId, String name, List<DynamicTableEntity> rows) throws Exception {
        CloudTable t = table(companyId, name);
        try {
            t.create(); // not createIfNotExists: Azurite answers its existence check in a form the SDK cannot read
        } catch (StorageException e) {
            if (e.getHttpStatusCode() != 409) throw e;
        }
        TableBatchOperation batch = new TableBatchOperation();
        String pk = null;
        for (DynamicTableEntity e : rows) {
            if (batch.size() == 100 || (pk != null && !pk.equals(e.getPartitionKey()))) {
                t.execute(batch);
                batch = new TableBatchOperation();
            }
            pk = e.getPartitionKey();
            batch.insertOrReplace(e);
        }
        if (!batch.isEmpty()) t.execute(batch);
    }

    public static void seed(int companyId, String name, DynamicTableEntity... rows) throws Exception {
        List<DynamicTableEntity> list = new ArrayList<>();
        Collections.addAll(list, rows);
        seed(companyId, name, list);
    }

    /** All rows of a remote table (empty when it does not exist). */
    public static List<DynamicTableEntity> rows(int companyId, String name) throws Exception {
        CloudTable t = table(companyId, name);
        List<DynamicTableEntity> list = new ArrayList<>();
        try {
            for (DynamicTableEntity e : t.execute(TableQuery.from(DynamicTableEntity.class))) list.add(e);
        } catch (NoSuchElementException e) {
            if (!(e.getCause() instanceof StorageException)
                    || ((StorageException) e.getCause()).getHttpStatusCode() != 404) throw e;
        }
        return list;
    }

    /** Deletes every remote table (between tests). */
    public static void clearTables() throws Exception {
        CloudTableClient client = tableClient();
        for (String name : client.listTables()) client.getTableReference(name).delete();
    }

    // ---- helpers --------------------------------------------------------------------------

    /** Connection string of development storage, with the table endpoint on the given port. */
    private static String connectionString(int port) throws Exception {
        CloudStorageAccount dev = CloudStorageAccount.getDevelopmentStorageAccount();
        StorageCredentialsAccountAndKey key = (StorageCredentialsAccountAndKey) dev.getCredentials();
        return "DefaultEndpointsProtocol=http;AccountName=" + key.getAccountName()
                + ";AccountKey=" + key.exportBase64EncodedKey()
                + ";TableEndpoint=http://127.0.0.1:" + port + "/" + key.getAccountName();
    }

    private static int freePort() throws IOException {
        try (ServerSocket s = new ServerSocket(0, 0, java.net.InetAddress.getByName("127.0.0.1"))) {
            return s.getLocalPort();
        }
    }

    private static void waitForPort(int port, Process p) throws Exception {
        long end = System.currentTimeMillis() + 60_000;
        while (System.currentTimeMillis() < end) {
            if (!p.isAlive()) throw new IllegalStateException("azurite-table exited (run `npm ci` in stubs/)");
            try (Socket s = new Socket()) {
                s.connect(new InetSocketAddress("127.0.0.1", port), 500);
                return;
            } catch (IOException notYet) {
                Thread.sleep(200);
            }
        }
        throw new IllegalStateException("azurite-table did not answer on port " + port);
    }

    private static void destroyOnExit(Process p) {
        Runtime.getRuntime().addShutdownHook(new Thread(p::destroyForcibly));
    }

    private static void stop(Process p) {
        if (p == null) return;
        p.destroy();
        try {
            if (!p.waitFor(10, java.util.concurrent.TimeUnit.SECONDS)) p.destroyForcibly().waitFor();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
