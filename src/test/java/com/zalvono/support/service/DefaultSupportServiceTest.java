/*
 * Runs SendLogsAction and the support service against local fakes: a JDK HttpServer that records
 * log uploads and serves a version string, a temporary config directory holding the license id,
 * and a GreenMail SMTP server. Each test builds its own injector from SupportModule with the URLs,
 * message provider and message store overridden, so requests and messages land in this class's
 * fields.
 */
package com.zalvono.support.service;

import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.util.Modules;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.sun.net.httpserver.HttpServer;
import com.zalvono.support.action.support.SendLogsAction;
import com.zalvono.support.domain.ProductVersion;
import com.zalvono.support.service.guice.LatestProductVersionURL;
import com.zalvono.support.service.guice.LogsURL;
import com.zalvono.support.service.guice.SupportModule;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.primeframework.mvc.ErrorException;
import org.primeframework.mvc.message.MessageStore;
import org.primeframework.mvc.message.MessageType;
import org.primeframework.mvc.message.SimpleMessage;
import org.primeframework.mvc.message.l10n.MessageProvider;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

public class DefaultSupportServiceTest {
  private final List<SimpleMessage> messages = new ArrayList<>();

  private final List<String> requests = new ArrayList<>();

  private byte[] upload;

  private HttpServer server;

  @TempDir
  Path config;

  @BeforeEach
  public void start() throws IOException {
    // Port 0 lets the system pick a free port, which injector reads back through getAddress.
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    // A context ending in / also takes every path below it, such as /logs/license-42; the handler
    // keeps the method and URI, and upload holds the last request body.
    server.createContext("/logs/", exchange -> {
      requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
      upload = exchange.getRequestBody().readAllBytes();
      exchange.sendResponseHeaders(200, -1);
      exchange.close();
    });
    server.createContext("/version", exchange -> {
      // 5 is the byte length of "2.0.0" in UTF-8.
      exchange.sendResponseHeaders(200, 5);
      exchange.getResponseBody().write("2.0.0".getBytes(StandardCharsets.UTF_8));
      exchange.close();
    });
    server.start();
    Files.writeString(config.resolve("zalvono.properties"), "license.id=license-42\n");
    // A JVM-wide property pointing ZalvonoConfiguration at this test's temporary directory; it is
    // set again before each test but never cleared.
    System.setProperty("zalvono.config", config.toString());
  }

  @AfterEach
  public void stop() {
    server.stop(0);
  }

  @Test
  public void sendLogsUploadsTheZippedLogFiles() throws Exception {
    // The logs directory sits beside zalvono.properties; notes.txt is there to show that only the
    // .log files are zipped.
    Path logs = Files.createDirectory(config.resolve("logs"));
    Files.writeString(logs.resolve("app.log"), "started");
    Files.writeString(logs.resolve("search.log"), "indexed");
    Files.writeString(logs.resolve("notes.txt"), "other");

    assertEquals("success", injector("/version").getInstance(SendLogsAction.class).post());
    // The license id from the properties file ends the upload path, and exactly one request is
    // made.
    assertEquals(List.of("POST /logs/license-42"), requests);
    List<String> entries = new ArrayList<>();
    try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(upload))) {
      for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
        entries.add(entry.getName());
      }
    }
    entries.sort(null);
    assertEquals(List.of("app.log", "search.log"), entries);
    // The provider bound in injector returns keys unchanged, so the code is what identifies the
    // success message here.
    assertEquals(MessageType.INFO, messages.get(0).type);
    assertEquals("sent-logs-success", messages.get(0).code);
  }

  @Test
  public void sendLogsWithoutLogsDirectoryEndsInInput() {
    SendLogsAction action = injector("/version").getInstance(SendLogsAction.class);
    // Without a logs directory, post throws ErrorException with result code input instead of
    // returning, and nothing is uploaded.
    assertEquals("input", assertThrows(ErrorException.class, action::post).resultCode);
    assertTrue(requests.isEmpty());
  }

  @Test
  public void productVersionComparesWithTheLatest() {
    ProductVersion version = injector("/version").getInstance(SupportService.class).getProductVersion();
    assertEquals("2.0.0", version.latestVersion);
    assertTrue(version.updateAvailable);

    version = injector("/missing").getInstance(SupportService.class).getProductVersion();
    // For /missing the server answers 404, and the service falls back to 0.1 as the latest version
    // with no update offered.
    assertEquals("0.1", version.latestVersion);
    assertFalse(version.updateAvailable);
  }

  @Test
  public void sendEmailReachesTheSMTPServer() throws Exception {
    GreenMail greenMail = new GreenMail(new ServerSetup(587, "127.0.0.1", "smtp"));
    greenMail.setUser("support@vendor.example", "smtp-user", "smtp-password");
    greenMail.start();
    try {
      injector("/version").getInstance(SupportService.class)
                          .sendEmail("<p>Code 1234</p>", "admin@example.com", "smtp-user", "smtp-password");
      MimeMessage message = greenMail.getReceivedMessages()[0];
      assertEquals("Example Support Login Request", message.getSubject());
      assertEquals("admin@example.com", ((InternetAddress)message.getAllRecipients()[0]).getAddress());
      // The HTML given to sendEmail arrives unchanged as the first part of a multipart message.
      assertEquals("<p>Code 1234</p>", ((MimeMultipart)message.getContent()).getBodyPart(0).getContent());
    } finally {
      greenMail.stop();
    }
  }

  private Injector injector(String versionPath) {
    String url = "http://localhost:" + server.getAddress().getPort();
    // Modules.override replaces only these four bindings and keeps the rest of SupportModule.
    return Guice.createInjector(Modules.override(new SupportModule()).with(binder -> {
      binder.bindConstant().annotatedWith(LogsURL.class).to(url + "/logs");
      binder.bindConstant().annotatedWith(LatestProductVersionURL.class).to(url + versionPath);
      binder.bind(MessageProvider.class).toInstance((key, values) -> key);
      binder.bind(MessageStore.class).toInstance(messages::add);
    }));
  }
}
