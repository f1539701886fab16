// Stand-in for Firebase Storage, which no registry here serves. Uploaded bytes are kept in a
// folder on this machine and served over http from localhost (the JDK's HttpServer), so a
// download URL works like the real one.
package com.google.firebase.storage;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class FirebaseStorage {

    private static FirebaseStorage instance;

    final File root;
    private final HttpServer server;

    private FirebaseStorage() throws IOException {
        root = Files.createTempDirectory("zoide-storage").toFile().getCanonicalFile();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            File file = new File(root, exchange.getRequestURI().getPath()).getCanonicalFile();
            if (!file.isFile() || !file.getPath().startsWith(root.getPath())) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.sendResponseHeaders(200, file.length());
                try (OutputStream body = exchange.getResponseBody()) {
                    Files.copy(file.toPath(), body);
                }
            }
            exchange.close();
        });
        server.start();
    }

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) {
            try {
                instance = new FirebaseStorage();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference(this, "");
    }

    String urlOf(String path) {
        // The path goes into the URL unescaped and with no access token, while Firebase's download
        // URLs escape it and carry a token.
        return "http://localhost:" + server.getAddress().getPort() + "/" + path;
    }
}
