/*
 * Mutable record of a device's settings: identity strings, timing intervals, content maps keyed by
 * integer ids, schedule lists, location, ticket-calling settings and an owning Account. The full
 * constructor and some setters reject null for the required reference fields, while the other
 * references may stay null. The masked constructor swaps in a default wherever a mask bit is set,
 * and the no-argument constructor uses it to default every field. Two queries read the schedule
 * lists: isScheduledAt tests a date against the schedule windows, and getEarliestScheduleDate
 * picks the earliest restart date. equals, hashCode and toString all cover the same thirty-five
 * fields in declaration order.
 */
package unnamed;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.collections.MapsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Every field is public and mutable, so assigning a field directly skips the null checks done by
 * the constructor and setters; parsed is the only final field and is fixed at construction.
 * getPlaylistAt and getMediaAt read the playlists and media maps with integer keys. The two
 * schedule queries cast the elements of schedules and restartSchedules to TimeWindow.
 */
public final class TerminalDescriptor implements DeviceInfo { public String playerId; public String deviceId; public final boolean parsed; public String name; public String description; public String modified; public boolean soundAllowed; public int forcedRotation; public long syncInterval; public long contentUpdateInterval; public Map playlists; public Channel channel; public Integer bgAudioPlaylistId; public Playlist bgAudioPlaylist; public Integer splashId; public Map media; public Map templates; public boolean pendingActions; public boolean active; public List schedules; public boolean restartOnLowMemory; public boolean ticketCallingAllowed; public String ticketCallingPattern; public int ticketCallingTemplateId; public long ticketCallingDuration; public boolean hardwareAccelerationEnabled; public Double latitude; public Double longitude; public boolean debugMode; public int queueManagementRegionId; public Map tags; public Account project; public int projectId; public String projectName; public List restartSchedules;
  /**
   * Checks playerId, deviceId, name, description, modified, playlists, media, templates, tags and
   * project for null before any assignment, so a null in any of them throws before a field is
   * stored. Every other argument, including channel, schedules, latitude and restartSchedules, is
   * stored as given, null included. hashCode dereferences exactly those ten checked fields without
   * a guard, so they must stay non-null.
   */
  public TerminalDescriptor(String playerId, String deviceId, boolean parsed, String name, String description, String modified, boolean soundAllowed, int forcedRotation, long syncInterval, long contentUpdateInterval, Map playlists, Channel channel, Integer bgAudioPlaylistId, Playlist bgAudioPlaylist, Integer splashId, Map media, Map templates, boolean pendingActions, boolean active, List schedules, boolean restartOnLowMemory, boolean ticketCallingAllowed, String ticketCallingPattern, int ticketCallingTemplateId, long ticketCallingDuration, boolean hardwareAccelerationEnabled, Double latitude, Double longitude, boolean debugMode, int queueManagementRegionId, Map tags, Account project, int projectId, String projectName, List restartSchedules) { Intrinsics.checkNotNullParameter(playerId, "playerId"); Intrinsics.checkNotNullParameter(deviceId, "deviceId"); Intrinsics.checkNotNullParameter(name, "name"); Intrinsics.checkNotNullParameter(description, "description"); Intrinsics.checkNotNullParameter(modified, "modified"); Intrinsics.checkNotNullParameter(playlists, "playlists"); Intrinsics.checkNotNullParameter(media, "media"); Intrinsics.checkNotNullParameter(templates, "templates"); Intrinsics.checkNotNullParameter(tags, "tags"); Intrinsics.checkNotNullParameter(project, "project"); this.playerId = playerId; this.deviceId = deviceId; this.parsed = parsed; this.name = name; this.description = description; this.modified = modified; this.soundAllowed = soundAllowed; this.forcedRotation = forcedRotation; this.syncInterval = syncInterval; this.contentUpdateInterval = contentUpdateInterval; this.playlists = playlists; this.channel = channel; this.bgAudioPlaylistId = bgAudioPlaylistId; this.bgAudioPlaylist = bgAudioPlaylist; this.splashId = splashId; this.media = media; this.templates = templates; this.pendingActions = pendingActions; this.active = active; this.schedules = schedules; this.restartOnLowMemory = restartOnLowMemory; this.ticketCallingAllowed = ticketCallingAllowed; this.ticketCallingPattern = ticketCallingPattern; this.ticketCallingTemplateId = ticketCallingTemplateId; this.ticketCallingDuration = ticketCallingDuration; this.hardwareAccelerationEnabled = hardwareAccelerationEnabled; this.latitude = latitude; this.longitude = longitude; this.debugMode = debugMode; this.queueManagementRegionId = queueManagementRegionId; this.tags = tags; this.project = project; this.projectId = projectId; this.projectName = projectName; this.restartSchedules = restartSchedules; }
  /**
   * Returns true when schedules is null or empty, so no schedules means no restriction. Otherwise
   * it returns true at the first TimeWindow whose contains accepts the date, and false if none
   * does. Example: with windows A and B where only B contains the date, A is tested, then B, and
   * the result is true; with an empty list the date is never examined. A null date is rejected
   * before the list is read.
   */
  final public boolean isScheduledAt(Date date) { Intrinsics.checkNotNullParameter(date, "date"); List list = this.schedules; if (list == null || list.isEmpty()) { return true; } Iterator it = list.iterator(); while (it.hasNext()) { if (((TimeWindow) it.next()).contains(date)) { return true; } } return false; }
  final public boolean isActive() { return active; }
  final public Playlist getBgAudioPlaylist() { return bgAudioPlaylist; }
  final public Channel getChannel() { return channel; }
  final public long getContentUpdateInterval() { return contentUpdateInterval; }
  final public boolean isDebugMode() { return debugMode; }
  final public String getDeviceId() { return deviceId; }
  final public int getForcedRotation() { return forcedRotation; }
  final public Double getLatitude() { return latitude; }
  final public Double getLongitude() { return longitude; }
  /**
   * Boxes index to an Integer key for media.get, so only an entry keyed by an equal Integer
   * matches; an absent key yields null, and a found value is cast to MediaData.
   */
  final public MediaData getMediaAt(int index) { return (MediaData) media.get(index); }
  /**
   * Returns the field's own map reference, not a copy.
   */
  final public Map getMedia() { return media; }
  final public String getModified() { return modified; }
  final public String getName() { return name; }
  /**
   * Scans restartSchedules and keeps the smallest getDate seen, replacing it only when a later
   * element is strictly before it, so among equal dates the first one wins. Returns null when the
   * list is null or empty. Example: dates 10:00, 08:00, 08:00 give the 08:00 from the second
   * element, because the third is not before it.
   */
  final public Date getEarliestScheduleDate() { List list = restartSchedules; Date date = null; Date date1 = null; if (!(list == null)) { Iterator it = list.iterator(); while (true) { if (!it.hasNext()) { date1 = date; break; } TimeWindow timeWindow = (TimeWindow) it.next(); Date date2 = timeWindow.getDate(); if (date == null || date2.before(date)) { date = date2; } } } return date1; }
  final public boolean isParsed() { return parsed; }
  final public boolean isPendingActions() { return pendingActions; }
  final public String getPlayerId() { return playerId; }
  /**
   * Same boxed-key lookup as getMediaAt, but on playlists, with the value cast to Playlist; a
   * missing id gives null.
   */
  final public Playlist getPlaylistAt(int index) { return (Playlist) playlists.get(index); }
  final public Map getPlaylists() { return playlists; }
  final public Account getProject() { return project; }
  final public int getProjectId() { return projectId; }
  final public String getProjectName() { return projectName; }
  final public int getQueueManagementRegionId() { return queueManagementRegionId; }
  final public boolean isRestartOnLowMemory() { return restartOnLowMemory; }
  final public boolean isSoundAllowed() { return soundAllowed; }
  final public Integer getSplashId() { return splashId; }
  final public long getSyncInterval() { return syncInterval; }
  final public Map getTags() { return tags; }
  final public Map getTemplates() { return templates; }
  final public boolean isTicketCallingAllowed() { return ticketCallingAllowed; }
  final public long getTicketCallingDuration() { return ticketCallingDuration; }
  final public String getTicketCallingPattern() { return ticketCallingPattern; }
  final public int getTicketCallingTemplateId() { return ticketCallingTemplateId; }
  final public void setActive(boolean active) { this.active = active; }
  final public void setBgAudioPlaylist(Playlist bgAudioPlaylist) { this.bgAudioPlaylist = bgAudioPlaylist; }
  final public void setChannel(Channel channel) { this.channel = channel; }
  final public void setContentUpdateInterval(long contentUpdateInterval) { this.contentUpdateInterval = contentUpdateInterval; }
  final public void setDebugMode(boolean debugMode) { this.debugMode = debugMode; }
  /**
   * The setters for the constructor-checked fields repeat its null check, so description,
   * deviceId, media, modified, name, playerId, playlists, project, tags and templates cannot be
   * set to null through them; the other setters accept null.
   */
  final public void setDescription(String description) { Intrinsics.checkNotNullParameter(description, "<set-?>"); this.description = description; }
  final public void setDeviceId(String deviceId) { Intrinsics.checkNotNullParameter(deviceId, "<set-?>"); this.deviceId = deviceId; }
  final public void setForcedRotation(int forcedRotation) { this.forcedRotation = forcedRotation; }
  final public void setHardwareAccelerationEnabled(boolean hardwareAccelerationEnabled) { this.hardwareAccelerationEnabled = hardwareAccelerationEnabled; }
  final public void setLatitude(Double latitude) { this.latitude = latitude; }
  final public void setLongitude(Double longitude) { this.longitude = longitude; }
  final public void setMedia(Map media) { Intrinsics.checkNotNullParameter(media, "<set-?>"); this.media = media; }
  final public void setModified(String modified) { Intrinsics.checkNotNullParameter(modified, "<set-?>"); this.modified = modified; }
  final public void setName(String name) { Intrinsics.checkNotNullParameter(name, "<set-?>"); this.name = name; }
  final public void setPendingActions(boolean pendingActions) { this.pendingActions = pendingActions; }
  final public void setPlayerId(String playerId) { Intrinsics.checkNotNullParameter(playerId, "<set-?>"); this.playerId = playerId; }
  final public void setPlaylists(Map playlists) { Intrinsics.checkNotNullParameter(playlists, "<set-?>"); this.playlists = playlists; }
  final public void setProject(Account project) { Intrinsics.checkNotNullParameter(project, "<set-?>"); this.project = project; }
  final public void setProjectId(int projectId) { this.projectId = projectId; }
  final public void setProjectName(String projectName) { this.projectName = projectName; }
  final public void setQueueManagementRegionId(int queueManagementRegionId) { this.queueManagementRegionId = queueManagementRegionId; }
  final public void setRestartOnLowMemory(boolean restartOnLowMemory) { this.restartOnLowMemory = restartOnLowMemory; }
  /**
   * A null or empty list here makes getEarliestScheduleDate return null.
   */
  final public void setRestartSchedules(List restartSchedules) { this.restartSchedules = restartSchedules; }
  /**
   * A null or empty list here makes isScheduledAt return true for every date.
   */
  final public void setSchedules(List schedules) { this.schedules = schedules; }
  final public void setSoundAllowed(boolean soundAllowed) { this.soundAllowed = soundAllowed; }
  final public void setSplashId(Integer splashId) { this.splashId = splashId; }
  final public void setSyncInterval(long syncInterval) { this.syncInterval = syncInterval; }
  final public void setTags(Map tags) { Intrinsics.checkNotNullParameter(tags, "<set-?>"); this.tags = tags; }
  final public void setTemplates(Map templates) { Intrinsics.checkNotNullParameter(templates, "<set-?>"); this.templates = templates; }
  final public void setTicketCallingAllowed(boolean ticketCallingAllowed) { this.ticketCallingAllowed = ticketCallingAllowed; }
  final public void setTicketCallingDuration(long ticketCallingDuration) { this.ticketCallingDuration = ticketCallingDuration; }
  final public void setTicketCallingPattern(String ticketCallingPattern) { this.ticketCallingPattern = ticketCallingPattern; }
  final public void setTicketCallingTemplateId(int ticketCallingTemplateId) { this.ticketCallingTemplateId = ticketCallingTemplateId; }
  /**
   * Passes mask0 = -1, which sets all 32 bits, and mask1 = 7, binary 111, which covers the last
   * three parameters. Every argument written here is therefore replaced by its default: empty
   * strings for the five checked strings, empty maps, bgAudioPlaylistId 0, ticketCallingDuration
   * 10000, a new Account for project, and null, false or 0 for the rest. As a result, the
   * placeholder nulls never reach the null checks of the full constructor.
   */
  public TerminalDescriptor() { this(null, null, false, null, null, null, false, 0, 0L, 0L, null, null, null, null, null, null, null, false, false, null, false, false, null, 0, 0L, false, null, null, false, 0, null, null, 0, null, null, -1, 7, null); }
  /**
   * Lists all thirty-five fields in declaration order. Maps, lists and nested objects appear
   * through their own toString, and null fields print as the text null.
   */
  @Override
  public String toString() { return "TerminalDescriptor(playerId=" + playerId + ", deviceId=" + deviceId + ", parsed=" + parsed + ", name=" + name + ", description=" + description + ", modified=" + modified + ", soundAllowed=" + soundAllowed + ", forcedRotation=" + forcedRotation + ", syncInterval=" + syncInterval + ", contentUpdateInterval=" + contentUpdateInterval + ", playlists=" + playlists + ", channel=" + channel + ", bgAudioPlaylistId=" + bgAudioPlaylistId + ", bgAudioPlaylist=" + bgAudioPlaylist + ", splashId=" + splashId + ", media=" + media + ", templates=" + templates + ", pendingActions=" + pendingActions + ", active=" + active + ", schedules=" + schedules + ", restartOnLowMemory=" + restartOnLowMemory + ", ticketCallingAllowed=" + ticketCallingAllowed + ", ticketCallingPattern=" + ticketCallingPattern + ", ticketCallingTemplateId=" + ticketCallingTemplateId + ", ticketCallingDuration=" + ticketCallingDuration + ", hardwareAccelerationEnabled=" + hardwareAccelerationEnabled + ", latitude=" + latitude + ", longitude=" + longitude + ", debugMode=" + debugMode + ", queueManagementRegionId=" + queueManagementRegionId + ", tags=" + tags + ", project=" + project + ", projectId=" + projectId + ", projectName=" + projectName + ", restartSchedules=" + restartSchedules + ")"; }
  /**
   * Folds the fields in declaration order with multiplier 31. Primitives go through
   * Boolean.hashCode and Long.hashCode or add their raw int value, and a null nullable field adds
   * 0. The first step is playerId.hashCode() * 31 + deviceId.hashCode(), then that sum times 31
   * plus the parsed hash, and so on. Only the ten constructor-checked fields are dereferenced
   * without a guard, so they must be non-null here. Because it uses the same fields as equals,
   * equal descriptors hash alike.
   */
  @Override
  public int hashCode() { int result = ((((((((((playerId.hashCode() * 31 + deviceId.hashCode()) * 31 + Boolean.hashCode(parsed)) * 31 + name.hashCode()) * 31 + description.hashCode()) * 31 + modified.hashCode()) * 31 + Boolean.hashCode(soundAllowed)) * 31 + forcedRotation) * 31 + Long.hashCode(syncInterval)) * 31 + Long.hashCode(contentUpdateInterval)) * 31 + playlists.hashCode()) * 31; result = (result + (channel == null ? 0 : channel.hashCode())) * 31; result = (result + (bgAudioPlaylistId == null ? 0 : bgAudioPlaylistId.hashCode())) * 31; result = (result + (bgAudioPlaylist == null ? 0 : bgAudioPlaylist.hashCode())) * 31; result = (((((result + (splashId == null ? 0 : splashId.hashCode())) * 31 + media.hashCode()) * 31 + templates.hashCode()) * 31 + Boolean.hashCode(pendingActions)) * 31 + Boolean.hashCode(active)) * 31; result = (((result + (schedules == null ? 0 : schedules.hashCode())) * 31 + Boolean.hashCode(restartOnLowMemory)) * 31 + Boolean.hashCode(ticketCallingAllowed)) * 31; result = ((((result + (ticketCallingPattern == null ? 0 : ticketCallingPattern.hashCode())) * 31 + ticketCallingTemplateId) * 31 + Long.hashCode(ticketCallingDuration)) * 31 + Boolean.hashCode(hardwareAccelerationEnabled)) * 31; result = (result + (latitude == null ? 0 : latitude.hashCode())) * 31; result = ((((((result + (longitude == null ? 0 : longitude.hashCode())) * 31 + Boolean.hashCode(debugMode)) * 31 + queueManagementRegionId) * 31 + tags.hashCode()) * 31 + project.hashCode()) * 31 + projectId) * 31; result = (result + (projectName == null ? 0 : projectName.hashCode())) * 31; return result + (restartSchedules == null ? 0 : restartSchedules.hashCode()); }
  /**
   * Returns true at once for the same instance and false for any object that is not a
   * TerminalDescriptor. It then compares the fields in declaration order and stops at the first
   * difference. References go through Intrinsics.areEqual, which treats two nulls as equal and
   * otherwise calls equals, so latitude and longitude follow Double.equals: NaN matches NaN, while
   * 0.0 differs from -0.0. Primitives are compared with ==, and the map and list fields compare
   * under their own equals.
   */
  @Override
  public boolean equals(Object other) { if (this == other) { return true; } if (!(other instanceof TerminalDescriptor)) { return false; } TerminalDescriptor terminalDescriptor = (TerminalDescriptor) other; if (!Intrinsics.areEqual(playerId, terminalDescriptor.playerId)) { return false; } if (!Intrinsics.areEqual(deviceId, terminalDescriptor.deviceId)) { return false; } if (parsed != terminalDescriptor.parsed) { return false; } if (!Intrinsics.areEqual(name, terminalDescriptor.name)) { return false; } if (!Intrinsics.areEqual(description, terminalDescriptor.description)) { return false; } if (!Intrinsics.areEqual(modified, terminalDescriptor.modified)) { return false; } if (soundAllowed != terminalDescriptor.soundAllowed) { return false; } if (forcedRotation != terminalDescriptor.forcedRotation) { return false; } if (syncInterval != terminalDescriptor.syncInterval) { return false; } if (contentUpdateInterval != terminalDescriptor.contentUpdateInterval) { return false; } if (!Intrinsics.areEqual(playlists, terminalDescriptor.playlists)) { return false; } if (!Intrinsics.areEqual(channel, terminalDescriptor.channel)) { return false; } if (!Intrinsics.areEqual(bgAudioPlaylistId, terminalDescriptor.bgAudioPlaylistId)) { return false; } if (!Intrinsics.areEqual(bgAudioPlaylist, terminalDescriptor.bgAudioPlaylist)) { return false; } if (!Intrinsics.areEqual(splashId, terminalDescriptor.splashId)) { return false; } if (!Intrinsics.areEqual(media, terminalDescriptor.media)) { return false; } if (!Intrinsics.areEqual(templates, terminalDescriptor.templates)) { return false; } if (pendingActions != terminalDescriptor.pendingActions) { return false; } if (active != terminalDescriptor.active) { return false; } if (!Intrinsics.areEqual(schedules, terminalDescriptor.schedules)) { return false; } if (restartOnLowMemory != terminalDescriptor.restartOnLowMemory) { return false; } if (ticketCallingAllowed != terminalDescriptor.ticketCallingAllowed) { return false; } if (!Intrinsics.areEqual(ticketCallingPattern, terminalDescriptor.ticketCallingPattern)) { return false; } if (ticketCallingTemplateId != terminalDescriptor.ticketCallingTemplateId) { return false; } if (ticketCallingDuration != terminalDescriptor.ticketCallingDuration) { return false; } if (hardwareAccelerationEnabled != terminalDescriptor.hardwareAccelerationEnabled) { return false; } if (!Intrinsics.areEqual(latitude, terminalDescriptor.latitude)) { return false; } if (!Intrinsics.areEqual(longitude, terminalDescriptor.longitude)) { return false; } if (debugMode != terminalDescriptor.debugMode) { return false; } if (queueManagementRegionId != terminalDescriptor.queueManagementRegionId) { return false; } if (!Intrinsics.areEqual(tags, terminalDescriptor.tags)) { return false; } if (!Intrinsics.areEqual(project, terminalDescriptor.project)) { return false; } if (projectId != terminalDescriptor.projectId) { return false; } if (!Intrinsics.areEqual(projectName, terminalDescriptor.projectName)) { return false; } if (Intrinsics.areEqual(restartSchedules, terminalDescriptor.restartSchedules)) { return true; } return false; }
  // Each set bit in mask0/mask1 replaces the matching argument with its default value.
  public TerminalDescriptor(String playerId, String deviceId, boolean parsed, String name, String description, String modified, boolean soundAllowed, int forcedRotation, long syncInterval, long contentUpdateInterval, Map playlists, Channel channel, Integer bgAudioPlaylistId, Playlist bgAudioPlaylist, Integer splashId, Map media, Map templates, boolean pendingActions, boolean active, List schedules, boolean restartOnLowMemory, boolean ticketCallingAllowed, String ticketCallingPattern, int ticketCallingTemplateId, long ticketCallingDuration, boolean hardwareAccelerationEnabled, Double latitude, Double longitude, boolean debugMode, int queueManagementRegionId, Map tags, Account project, int projectId, String projectName, List restartSchedules, int mask0, int mask1, DefaultConstructorMarker marker) { this((mask0 & 1) != 0 ? "" : playerId, (mask0 & 2) != 0 ? "" : deviceId, (mask0 & 4) != 0 ? false : parsed, (mask0 & 8) != 0 ? "" : name, (mask0 & 16) != 0 ? "" : description, (mask0 & 32) != 0 ? "" : modified, (mask0 & 64) != 0 ? false : soundAllowed, (mask0 & 128) != 0 ? 0 : forcedRotation, (mask0 & 256) != 0 ? 0L : syncInterval, (mask0 & 512) != 0 ? 0L : contentUpdateInterval, (mask0 & 1024) != 0 ? MapsKt.emptyMap() : playlists, (mask0 & 2048) != 0 ? null : channel, (mask0 & 4096) != 0 ? Integer.valueOf(0) : bgAudioPlaylistId, (mask0 & 8192) != 0 ? null : bgAudioPlaylist, (mask0 & 16384) != 0 ? null : splashId, (mask0 & 32768) != 0 ? MapsKt.emptyMap() : media, (mask0 & 65536) != 0 ? MapsKt.emptyMap() : templates, (mask0 & 131072) != 0 ? false : pendingActions, (mask0 & 262144) != 0 ? false : active, (mask0 & 524288) != 0 ? null : schedules, (mask0 & 1048576) != 0 ? false : restartOnLowMemory, (mask0 & 2097152) != 0 ? false : ticketCallingAllowed, (mask0 & 4194304) != 0 ? null : ticketCallingPattern, (mask0 & 8388608) != 0 ? 0 : ticketCallingTemplateId, (mask0 & 16777216) != 0 ? 10000L : ticketCallingDuration, (mask0 & 33554432) != 0 ? false : hardwareAccelerationEnabled, (mask0 & 67108864) != 0 ? null : latitude, (mask0 & 134217728) != 0 ? null : longitude, (mask0 & 268435456) != 0 ? false : debugMode, (mask0 & 536870912) != 0 ? 0 : queueManagementRegionId, (mask0 & 1073741824) != 0 ? MapsKt.emptyMap() : tags, (mask0 & Integer.MIN_VALUE) != 0 ? new Account() : project, (mask1 & 1) != 0 ? 0 : projectId, (mask1 & 2) != 0 ? null : projectName, (mask1 & 4) != 0 ? null : restartSchedules); }
}
