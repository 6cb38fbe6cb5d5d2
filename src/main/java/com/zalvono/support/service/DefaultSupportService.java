/*
 * Implements the support operations: comparing the installed version with the latest published
 * one, emailing a text and HTML body through an authenticated SMTP relay, and uploading the
 * server's .log files. The log upload zips the logs folder into a temp file, reads it into memory,
 * writes it as the request body to the logs URL with the license id appended, and deletes the temp
 * file. Failures are logged and raised as ErrorException with the input result code.
 */
package com.zalvono.support.service;

import com.google.inject.Inject;
import com.zalvono.configuration.ZalvonoConfiguration;
import com.zalvono.rest.ClientResponse;
import com.zalvono.rest.RESTClient;
import com.zalvono.rest.TextResponseHandler;
import com.zalvono.support.domain.ProductVersion;
import com.zalvono.support.service.guice.LatestProductVersionURL;
import com.zalvono.support.service.guice.LogsURL;
import com.zalvono.support.service.guice.ProductVersionString;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;
import java.util.UUID;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.mail.Authenticator;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.primeframework.mvc.ErrorException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultSupportService implements SupportService {
  /**
   * Byte unit used for the 250 MB cap on the log archive.
   */
  private static final long MB = 1024L * 1024L;

  private static final long GB = MB * 1024L;

  private static final Logger logger = LoggerFactory.getLogger(DefaultSupportService.class);

  private final ZalvonoConfiguration configuration;

  private final String currentProductVersion;

  private final String latestVersionURL;

  private final String logsURL;

  @Inject
  public DefaultSupportService(ZalvonoConfiguration configuration,
                               @ProductVersionString String currentProductVersion,
                               @LatestProductVersionURL String latestVersionURL,
                               @LogsURL String logsURL) {
    this.configuration = configuration;
    this.currentProductVersion = currentProductVersion;
    this.latestVersionURL = latestVersionURL;
    this.logsURL = logsURL;
  }

  @Override
  public ProductVersion getProductVersion() {
    // Makes a network call on every invocation. A non-successful response yields 0.1 as the latest
    // version, so no update is normally reported.
    return new ProductVersion(currentProductVersion, getLatestVersionAvailable());
  }

  @Override
  public void sendEmail(String body, final String recipient, final String smtpUsername, final String smtpPassword) {
    Properties properties = new Properties();
    // Uses STARTTLS on port 587 with SMTP auth. The Authenticator below supplies the credentials
    // that mail.smtp.auth requires when the transport connects.
    properties.setProperty("mail.transport.protocol", "smtp");
    properties.setProperty("mail.smtp.host", "smtp.sendgrid.net");
    properties.setProperty("mail.smtp.port", "587");
    properties.setProperty("mail.smtp.starttls.enable", "true");
    properties.setProperty("mail.smtp.ssl", "true");
    properties.setProperty("mail.smtp.auth", "true");
    properties.setProperty("mail.user", smtpUsername);
    properties.setProperty("mail.password", smtpPassword);
    properties.setProperty("mail.smtp.username", smtpUsername);
    properties.setProperty("mail.smtp.password", smtpPassword);
    Session session = Session.getInstance(properties,
        new Authenticator() {
          @Override
          protected PasswordAuthentication getPasswordAuthentication() {
            return new PasswordAuthentication(smtpUsername, smtpPassword);
          }
        });
    Message message = new MimeMessage(session);
    try {
      message.setFrom(new InternetAddress("support@vendor.example", "Example Support", "UTF-8"));
      // The recipient's address doubles as its display name, encoded as UTF-8.
      message.addRecipient(Message.RecipientType.TO, new InternetAddress(recipient, recipient, "UTF-8"));
      message.setSubject("Example Support Login Request");

      // In an alternative multipart the mail client shows one part, preferring the later one. Both
      // parts carry the same body, first as plain text and then as HTML.
      Multipart mpart = new MimeMultipart("alternative");
      BodyPart textPart = new MimeBodyPart();
      textPart.setText(body);
      mpart.addBodyPart(textPart);

      BodyPart htmlPart = new MimeBodyPart();
      htmlPart.setContent(body, "text/html; charset=UTF-8");
      mpart.addBodyPart(htmlPart);

      message.setContent(mpart);

      // Transport is closed by try-with-resources, so the connection is released even when sending
      // fails.
      try (Transport transport = session.getTransport()) {
        transport.connect();
        transport.sendMessage(message, message.getAllRecipients());
      }
    } catch (MessagingException | UnsupportedEncodingException e) {
      logger.error("Darn. We couldn't send your email. Probably a PEBKAC.", e);
      throw new ErrorException("input", e);
    }
  }

  @Override
  public void sendLogs() {
    // When logs are missing or zipping fails, zipLogs throws and has already deleted any partial
    // archive.
    File file = zipLogs();

    // The whole archive is read into memory and sent as a single request body.
    byte[] bytes = bytes(file);
    try {
      // The endpoint is the logs URL, a slash and the license id.
      URLConnection urlConnection = new URL(logsURL + "/" + configuration.licenseId()).openConnection();
      urlConnection.setDoOutput(true);

      try (OutputStream os = urlConnection.getOutputStream()) {
        os.write(bytes);
      }
      // For an HTTP connection, getInputStream sends the buffered body and throws IOException on
      // an error status, so this call both completes the upload and checks it.
      urlConnection.getInputStream().close();
    } catch (IOException e) {
      logger.error("Unable to send logs from customer with license id [" + configuration.licenseId() + "]", e);
      throw new ErrorException("input", e);
    } finally {
      try {
        Files.deleteIfExists(file.toPath());
      } catch (IOException e) {
        logger.error("Can't delete temporary zip file.", e);
      }
    }
  }

  private byte[] bytes(File file) {
    byte[] bytes;
    try {
      bytes = Files.readAllBytes(file.toPath());
    } catch (Exception e) {
      logger.error("Unable to convert file info to a byte[]", e);
      // The cause is logged here but not attached to the thrown exception.
      throw new ErrorException("input");
    }
    return bytes;
  }

  private String getLatestVersionAvailable() {
    // Both outcomes are read as plain text, but only a successful body is used.
    ClientResponse<String, String> response = new RESTClient(String.class, String.class)
        .url(latestVersionURL)
        .successResponseHandler(new TextResponseHandler())
        .errorResponseHandler(new TextResponseHandler())
        .get()
        .go();

    if (response.wasSuccessful()) {
      return response.successResponse;
    }

    // Default to a low version when the latest version is unknown so that no update is reported
    return "0.1";
  }

  /**
   * Zips every .log file placed directly in the logs folder under the zalvono.config system
   * property. The archive is written at best compression to a temp file named from a random UUID
   * and ending in logs.zip. listFiles is not recursive, so subfolders are skipped.
   */
  private File zipLogs() {
    UUID uuid = UUID.randomUUID();
    Path logsDir = Paths.get(System.getProperty("zalvono.config") + "/logs/");

    // A missing folder aborts before any temp file is created.
    if (!Files.exists(logsDir) || !Files.isDirectory(logsDir)) {
      logger.error("Did not find expected log directory. [" + logsDir.toAbsolutePath() + "]");
      throw new ErrorException("input");
    }

    FileInputStream inputStream = null;
    File zipFile = null;
    try {
      zipFile = File.createTempFile(uuid.toString(), "logs.zip");
      try (ZipOutputStream zipOutputStream = new ZipOutputStream(new FileOutputStream(zipFile))) {
        zipOutputStream.setLevel(Deflater.BEST_COMPRESSION);

        File[] files = logsDir.toFile().listFiles();

        // The count covers every entry in the folder, not only .log files.
        if (files.length == 0) {
          logger.error("No files with extension .log found");
          throw new ErrorException("input");
        }

        for (File logFile : files) {
          if (logFile.toString().endsWith(".log")) {
            // Each file is copied in 1 KB chunks through its own stream, which is closed after its
            // entry is written.
            byte[] buffer = new byte[1024];
            inputStream = new FileInputStream(logFile);

            ZipEntry zipEntry = new ZipEntry(logFile.getName());
            zipOutputStream.putNextEntry(zipEntry);

            int count;
            while ((count = inputStream.read(buffer)) > 0) {
              zipOutputStream.write(buffer, 0, count);
            }
            inputStream.close();
          }
        }

        // The limit is 250 * 1024 * 1024 = 262,144,000 bytes. The ErrorException thrown here is
        // caught below, so the temp file is deleted and the error is rethrown wrapped.
        if (Files.size(zipFile.toPath()) > 250 * MB) {
          throw new ErrorException("input");
        }
      }
    } catch (Exception e) {
      logger.error("Could not create zip file, temp file or access the logs.", e);
      // Deleting here means a caller never receives, or has to clean up, a partial archive.
      if (zipFile != null) {
        zipFile.delete();
      }
      throw new ErrorException("input", e);
    } finally {
      // Closes the last opened stream if an exception interrupted the copy loop. Closing an
      // already closed FileInputStream has no effect.
      try {
        if (inputStream != null) {
          inputStream.close();
        }
      } catch (Exception e) {
        logger.error("Unable to close input stream.", e);
      }
    }
    return zipFile;
  }
}
