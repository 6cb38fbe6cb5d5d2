package com.zalvono.configuration;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

/**
 * The settings of zalvono.properties in the directory that the zalvono.config system property names.
 */
public class ZalvonoConfiguration {
  public String licenseId() {
    Properties properties = new Properties();
    try (InputStream is = Files.newInputStream(Paths.get(System.getProperty("zalvono.config"), "zalvono.properties"))) {
      properties.load(is);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    return properties.getProperty("license.id");
  }
}
