/*
 * Holds the installed and latest product versions, plus whether an update exists.
 */
package com.zalvono.support.domain;

import org.savantbuild.dep.domain.Version;

public class ProductVersion {
  public String currentVersion;

  public String latestVersion;

  public boolean updateAvailable;

  public ProductVersion() {
  }

  public ProductVersion(String currentVersion, String latestVersion) {
    this.currentVersion = currentVersion;
    this.latestVersion = latestVersion;
    // True only when latestVersion compares strictly greater; equal versions report no update.
    updateAvailable = new Version(latestVersion).compareTo(new Version(currentVersion)) > 0;
  }
}
