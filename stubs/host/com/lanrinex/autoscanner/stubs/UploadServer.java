/*
 * Stand-in for the upload server, which can't be had here: Apache FtpServer on this machine's
 * FTP port, taking the user and password that the app gives and storing what it receives under
 * a folder on disk. The name upload.example reaches it through stubs/hosts (-Djdk.net.hosts.file).
 */
package com.lanrinex.autoscanner.stubs;

import java.io.File;
import java.util.List;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

public class UploadServer {
    public static final String USER = "<username>";
    public static final String PASSWORD = "<password>";

    private final FtpServer server;

    /** Serves root on port 21 to the user with the given password. */
    public UploadServer(File root, String password) throws Exception {
        root.mkdirs();
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setPort(21);
        listener.setServerAddress("127.0.0.1");
        factory.addListener("default", listener.createListener());
        BaseUser user = new BaseUser();
        user.setName(USER);
        user.setPassword(password);
        user.setHomeDirectory(root.getAbsolutePath());
        user.setAuthorities(List.<Authority>of(new WritePermission()));
        factory.getUserManager().save(user);
        server = factory.createServer();
        server.start();
    }

    public void stop() {
        server.stop();
    }
}
