/*
 * Turns a UTF-8 JSON terminal descriptor into a TerminalDescriptor and the objects hanging off it.
 * parseStream wraps the stream in one JsonReader and hands it to readDescriptor, which checks the
 * leading version key and then sends each top-level key to a dedicated reader for playlists,
 * media, regions, schedules, time windows, templates, accounts or the channel. Each of these
 * readers opens its object or array, loops over its entries and closes it, so it must be called
 * with the shared reader positioned exactly at that value. Unknown keys are skipped, and JSON
 * nulls on guarded keys are skipped too, which leaves that field at its starting value.
 */
package unnamed;

import android.content.Context;
import android.util.JsonReader;
import android.util.JsonToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Regex;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class DescriptorParser {

    /**
     * Shared logger; parseStream reaches it through getLogger to record read failures before
     * rethrowing them.
     */
    public static final Logger logger = LoggerFactory.getLogger(DescriptorParser.class);
    /**
     * Single Companion instance through which callers reach every parsing method.
     */
    public static final Companion companion = new Companion(null);

    public static final Logger getLogger() {
        return logger;
    }

    /**
     * Holds all parsing methods and no state of its own: every position and partial result lives
     * in the JsonReader passed in, so calls on different readers do not interfere.
     */
    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Entry point: returns the fully built descriptor or throws, and in both cases closes the
         * JsonReader it created, which also closes the underlying stream.
         */
        public final TerminalDescriptor parseStream(InputStream inputStream, Context context) throws Exception {
            Intrinsics.checkNotNullParameter(inputStream, "inputStream");
            Intrinsics.checkNotNullParameter(context, "context");

            JsonReader jsonReader = null;
            try {
                // The bytes are decoded as UTF-8 whatever the platform default charset is.
                jsonReader = new JsonReader(new InputStreamReader(inputStream, "UTF-8"));
                return readDescriptor(jsonReader, context);
            } catch (IOException exception) {
                Log.error(DescriptorParser.getLogger(), "Error parsing Terminal", exception);
                ErrorReporter.getInstance().report(exception);
                throw exception;
            } finally {
                // jsonReader is null only when building it failed. Errors from close are swallowed
                // so they cannot replace the descriptor being returned or the exception already in
                // flight.
                if (jsonReader != null) {
                    try {
                        jsonReader.close();
                    } catch (Exception exception) {
                    }
                }
            }
        }

        /**
         * Builds a Channel from one JSON object: name, id, width, height and an optional regions
         * array, with any other key skipped.
         */
        public final Channel readLayout(JsonReader reader) throws IOException {
            Intrinsics.checkNotNullParameter(reader, "reader");
            Channel channel = new Channel();
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                if (Intrinsics.areEqual(name, "name")) {
                    channel.setName(reader.nextString());
                } else if (Intrinsics.areEqual(name, "id")) {
                    channel.setId(reader.nextInt());
                } else if (Intrinsics.areEqual(name, "width")) {
                    channel.setWidth(reader.nextInt());
                } else if (Intrinsics.areEqual(name, "height")) {
                    channel.setHeight(reader.nextInt());
                } else if (Intrinsics.areEqual(name, "regions") && !Intrinsics.areEqual(reader.peek(), JsonToken.NULL)) {
                    channel.setRegions(readRegionMap(reader));
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
            return channel;
        }

        /**
         * Builds one MediaData from a JSON object. Parse errors in the modified date propagate and
         * abort the whole descriptor.
         */
        public final MediaData readMedia(JsonReader reader) throws IOException, ParseException {
            MediaData mediaData = new MediaData();
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                if (Intrinsics.areEqual(name, "id")) {
                    mediaData.setId(reader.nextInt());
                } else if (Intrinsics.areEqual(name, "type")) {
                    try {
                        // valueOf needs the exact, case-sensitive constant name. An unknown name
                        // throws IllegalArgumentException and a null makes nextString throw; both
                        // are caught, and the type becomes MESSAGE.
                        mediaData.setType(MediaType.valueOf(reader.nextString()));
                    } catch (Exception e) {
                        // A JSON null is not read by nextString: it is consumed here.
                        if (Intrinsics.areEqual(reader.peek(), JsonToken.NULL)) {
                            reader.nextNull();
                        }
                        mediaData.setType(MediaType.MESSAGE);
                    }
                } else if (Intrinsics.areEqual(name, "name")) {
                    mediaData.setName(reader.nextString());
                } else if (Intrinsics.areEqual(name, "modified")) {
                    String modified = reader.nextString();
                    mediaData.setModified(modified);
                    // Both the raw modified string and its parsed, normalized Date are stored.
                    // There is no null guard, so a null value makes nextString throw, and text
                    // that modifiedFormat cannot read throws ParseException.
                    Date parsedDate = DateFormats.modifiedFormat().parse(modified);
                    mediaData.setModifiedDate(DateFormats.normalize(parsedDate));
                } else if (Intrinsics.areEqual(name, "description") && !Intrinsics.areEqual(reader.peek(), JsonToken.NULL)) {
                    mediaData.setDescription(reader.nextString());
                } else if (Intrinsics.areEqual(name, "template") && !Intrinsics.areEqual(reader.peek(), JsonToken.NULL)) {
                    mediaData.setTemplateId(reader.nextInt());
                } else if (Intrinsics.areEqual(name, "size")) {
                    mediaData.setSize(reader.nextLong());
                } else if (Intrinsics.areEqual(name, "duration")) {
                    mediaData.setDuration(reader.nextLong());
                } else if (Intrinsics.areEqual(name, "internetRequired") && !Intrinsics.areEqual(reader.peek(), JsonToken.NULL)) {
                    mediaData.setInternetRequired(reader.nextBoolean());
                } else if ((Intrinsics.areEqual(name, "active") || Intrinsics.areEqual(name, "a")) && !Intrinsics.areEqual(reader.peek(), JsonToken.NULL)) {
                    mediaData.setActive(reader.nextBoolean());
                } else if ((!Intrinsics.areEqual(name, "valid") && !Intrinsics.areEqual(name, "v")) || Intrinsics.areEqual(reader.peek(), JsonToken.NULL)) {
                    reader.skipValue();
                } else {
                    mediaData.setValid(reader.nextBoolean());
                }
            }
            reader.endObject();
            return mediaData;
        }

        /**
         * Builds one MediaSchedule: the media it points at, an optional date range, optional time
         * windows and an optional itemsToPlay count.
         */
        public final MediaSchedule readSchedule(JsonReader reader) throws IOException, ParseException {
            MediaSchedule mediaSchedule = new MediaSchedule();
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                if (Intrinsics.areEqual(name, "mediaId")) {
                    mediaSchedule.setMediaId(reader.nextInt());
                } else if (Intrinsics.areEqual(name, "start") && !Intrinsics.areEqual(reader.peek(), JsonToken.NULL)) {
                    // The start date is kept as parsed, at whatever time of day dateFormat yields,
                    // while the end date below is pushed to the end of its day.
                    mediaSchedule.setStart(DateFormats.dateFormat().parse(reader.nextString()));
                } else if (Intrinsics.areEqual(name, "end") && !Intrinsics.areEqual(reader.peek(), JsonToken.NULL)) {
                    Date parsedDate = DateFormats.dateFormat().parse(reader.nextString());
                    if (parsedDate != null) {
                        // the end date is inclusive: move it to the last second of that day
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(parsedDate);
                        // For example, an end of 2020-03-05 becomes 2020-03-05 23:59:59 in the
                        // default time zone. Milliseconds are not reset.
                        calendar.set(Calendar.HOUR_OF_DAY, 23);
                        calendar.set(Calendar.MINUTE, 59);
                        calendar.set(Calendar.SECOND, 59);
                        mediaSchedule.setEnd(calendar.getTime());
                    }
                } else if (Intrinsics.areEqual(name, "schedules") && !Intrinsics.areEqual(reader.peek(), JsonToken.NULL)) {
                    mediaSchedule.setSchedules(readTimeWindows(reader));
                } else if (Intrinsics.areEqual(name, "itemsToPlay") && !Intrinsics.areEqual(reader.peek(), JsonToken.NULL)) {
                    mediaSchedule.setItemsToPlay(reader.nextInt());
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
            return mediaSchedule;
        }

        /**
         * Reads a JSON array of schedule objects into a list in document order; an empty array
         * gives an empty list.
         */
        public final List readSchedules(JsonReader reader) throws IOException, ParseException {
            Intrinsics.checkNotNullParameter(reader, "reader");
            ArrayList arrayList = new ArrayList();
            reader.beginArray();
            while (reader.hasNext()) {
                arrayList.add(readSchedule(reader));
            }
            reader.endArray();
            return arrayList;
        }

        /**
         * Keys each media by its id. LinkedHashMap keeps document order; if two entries share an
         * id, the later one replaces the earlier value but keeps the earlier position.
         */
        public final Map readMediaMap(JsonReader reader) throws IOException, ParseException {
            Intrinsics.checkNotNullParameter(reader, "reader");
            LinkedHashMap linkedHashMap = new LinkedHashMap();
            reader.beginArray();
            while (reader.hasNext()) {
                MediaData mediaData = readMedia(reader);
                linkedHashMap.put(mediaData.getId(), mediaData);
            }
            reader.endArray();
            return linkedHashMap;
        }

        /**
         * Builds one Playlist. Both shuffleStrategy and random write the same shuffle flag, so
         * whichever key comes later in the object wins.
         */
        public final Playlist readPlaylist(JsonReader reader) throws IOException, ParseException {
            Intrinsics.checkNotNullParameter(reader, "reader");
            Playlist playlist = new Playlist();
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                if (Intrinsics.areEqual(name, "id")) {
                    playlist.setId(reader.nextInt());
                } else if (Intrinsics.areEqual(name, "name")) {
                    playlist.setName(reader.nextString());
                } else if (Intrinsics.areEqual(name, "description") && !Intrinsics.areEqual(reader.peek(), JsonToken.NULL)) {
                    playlist.setDescription(reader.nextString());
                } else if (Intrinsics.areEqual(name, "shuffleStrategy")) {
                    // Any strategy string other than exactly "NONE" turns shuffle on, so "RANDOM"
                    // gives true and "NONE" gives false. A null here makes nextString throw,
                    // because this key has no null guard.
                    playlist.setShuffle(!Intrinsics.areEqual(reader.nextString(), "NONE"));
                } else if (Intrinsics.areEqual(name, "random") && !Intrinsics.areEqual(reader.peek(), JsonToken.NULL)) {
                    playlist.setShuffle(reader.nextBoolean());
                } else if (Intrinsics.areEqual(name, "items") && !Intrinsics.areEqual(reader.peek(), JsonToken.NULL)) {
                    // Playlist items are schedule objects, read with the same readSchedule used
                    // elsewhere.
                    playlist.setItems(readSchedules(reader));
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
            return playlist;
        }

        /**
         * Keys playlists by id in document order; a repeated id keeps the later playlist.
         */
        public final Map readPlaylistMap(JsonReader reader) throws IOException, ParseException {
            LinkedHashMap linkedHashMap = new LinkedHashMap();
            reader.beginArray();
            while (reader.hasNext()) {
                Playlist playlist = readPlaylist(reader);
                linkedHashMap.put(playlist.getId(), playlist);
            }
            reader.endArray();
            return linkedHashMap;
        }

        /**
         * Builds the Account used as a descriptor's project. The token keys each accept a long or
         * a short spelling.
         */
        public final Account readAccount(JsonReader reader) throws IOException {
            Account account = new Account();
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                if (Intrinsics.areEqual(name, "id")) {
                    account.setId(reader.nextInt());
                } else if (Intrinsics.areEqual(name, "name")) {
                    account.setName(reader.nextString());
                } else if (Intrinsics.areEqual(name, "key") && !Intrinsics.areEqual(reader.peek(), JsonToken.NULL)) {
                    account.setKey(reader.nextString());
                } else if ((Intrinsics.areEqual(name, "ig_token") || Intrinsics.areEqual(name, "igt")) && !Intrinsics.areEqual(reader.peek(), JsonToken.NULL)) {
                    account.setIgToken(reader.nextString());
                } else if ((Intrinsics.areEqual(name, "fb_token") || Intrinsics.areEqual(name, "fbt")) && !Intrinsics.areEqual(reader.peek(), JsonToken.NULL)) {
                    account.setFbToken(reader.nextString());
                } else if (!Intrinsics.areEqual(name, "tags") || Intrinsics.areEqual(reader.peek(), JsonToken.NULL)) {
                    reader.skipValue();
                } else {
                    account.setTags(TagReader.read(reader));
                }
            }
            reader.endObject();
            return account;
        }

        /**
         * Builds one region: its id, optional playlist, position and stacking (x, y, z), size (w,
         * h) and an optional animateTransition flag.
         */
        public final RegionDescriptor readRegion(JsonReader reader) throws IOException {
            Intrinsics.checkNotNullParameter(reader, "reader");
            RegionDescriptor regionDescriptor = new RegionDescriptor();
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                if (Intrinsics.areEqual(name, "id")) {
                    regionDescriptor.setId(reader.nextInt());
                } else if (Intrinsics.areEqual(name, "playlistId") && !Intrinsics.areEqual(reader.peek(), JsonToken.NULL)) {
                    regionDescriptor.setPlaylistId(reader.nextInt());
                } else if (Intrinsics.areEqual(name, "x")) {
                    regionDescriptor.setX(reader.nextInt());
                } else if (Intrinsics.areEqual(name, "y")) {
                    regionDescriptor.setY(reader.nextInt());
                } else if (Intrinsics.areEqual(name, "z")) {
                    regionDescriptor.setZ(reader.nextInt());
                } else if (Intrinsics.areEqual(name, "w")) {
                    regionDescriptor.setW(reader.nextInt());
                } else if (Intrinsics.areEqual(name, "h")) {
                    regionDescriptor.setH(reader.nextInt());
                } else if (Intrinsics.areEqual(name, "animateTransition")) {
                    // An explicit null branch with the same effect as the guarded form used for
                    // other keys: the null is consumed and the flag keeps its starting value.
                    if (!Intrinsics.areEqual(reader.peek(), JsonToken.NULL)) {
                        regionDescriptor.setAnimateTransition(reader.nextBoolean());
                    } else {
                        reader.skipValue();
                    }
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
            return regionDescriptor;
        }

        /**
         * Keys regions by id in document order; a later duplicate id replaces the earlier region.
         */
        public final Map readRegionMap(JsonReader reader) throws IOException {
            LinkedHashMap linkedHashMap = new LinkedHashMap();
            reader.beginArray();
            while (reader.hasNext()) {
                RegionDescriptor regionDescriptor = readRegion(reader);
                linkedHashMap.put(regionDescriptor.getId(), regionDescriptor);
            }
            reader.endArray();
            return linkedHashMap;
        }

        /**
         * Builds one TimeWindow: start and end times of day and a comma-separated list of day
         * numbers.
         */
        public final TimeWindow readTimeWindow(JsonReader reader) throws IOException, ParseException {
            TimeWindow timeWindow = new TimeWindow();
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                if (Intrinsics.areEqual(name, "start") && !Intrinsics.areEqual(reader.peek(), JsonToken.NULL)) {
                    timeWindow.setStart(DateFormats.timeFormat().parse(reader.nextString()));
                } else if (Intrinsics.areEqual(name, "end") && !Intrinsics.areEqual(reader.peek(), JsonToken.NULL)) {
                    timeWindow.setEnd(DateFormats.timeFormat().parse(reader.nextString()));
                } else if (Intrinsics.areEqual(name, "days") && !Intrinsics.areEqual(reader.peek(), JsonToken.NULL)) {
                    // days arrives as one string such as "1,2,3", not as a JSON array, and is
                    // converted to a list of Integers.
                    String nextString = reader.nextString();
                    Intrinsics.checkNotNull(nextString);
                    // With limit 0 the regex split keeps every piece, trailing empties included,
                    // so "1,2," gives "1", "2" and "".
                    List parts = new Regex(",").split(nextString, 0);
                    Collection trimmedParts;
                    // drop trailing empty entries of the comma separated list
                    trimTrailing: {
                        if (!parts.isEmpty()) {
                            // Walks backward from the end to the last non-empty piece. After
                            // previous() returns it, nextIndex() is that piece's index, so take
                            // keeps it and everything before it. For "1,2,," the pieces are "1",
                            // "2", "", ""; the walk stops at index 1 and take(2) keeps "1" and
                            // "2".
                            ListIterator iterator = parts.listIterator(parts.size());
                            while (iterator.hasPrevious()) {
                                if (((String) iterator.previous()).length() != 0) {
                                    trimmedParts = CollectionsKt.take(parts, iterator.nextIndex() + 1);
                                    break trimTrailing;
                                }
                            }
                        }
                        // Reached when every piece is empty. An empty days string splits into a
                        // single "" and so yields an empty days list.
                        trimmedParts = CollectionsKt.emptyList();
                    }
                    String[] dayStrings = (String[]) trimmedParts.toArray(new String[0]);
                    ArrayList parsedIntegers = new ArrayList();
                    for (String numStr : dayStrings) {
                        // Only trailing empties were removed, so "1,,2" or "1, 2" makes parseInt
                        // throw NumberFormatException. That exception is neither an IOException
                        // nor caught anywhere in this class, so it aborts the parse unlogged.
                        parsedIntegers.add(Integer.parseInt(numStr));
                    }
                    timeWindow.setDays(parsedIntegers);
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
            return timeWindow;
        }

        /**
         * Reads a JSON array of time-window objects into a list in document order.
         */
        public final List readTimeWindows(JsonReader reader) throws IOException, ParseException {
            ArrayList arrayList = new ArrayList();
            reader.beginArray();
            while (reader.hasNext()) {
                arrayList.add(readTimeWindow(reader));
            }
            reader.endArray();
            return arrayList;
        }

        /**
         * Reads the templates array through EntryParser and keys each entry by its id in document
         * order; a later duplicate id replaces the earlier entry.
         */
        public final Map readEntryMap(JsonReader reader) throws IOException {
            Intrinsics.checkNotNullParameter(reader, "reader");
            LinkedHashMap linkedHashMap = new LinkedHashMap();
            reader.beginArray();
            while (reader.hasNext()) {
                PlaylistItem entryItem = EntryParser.companion.readTemplate(reader);
                linkedHashMap.put(entryItem.getId(), entryItem);
            }
            reader.endArray();
            return linkedHashMap;
        }

        /**
         * Parses the top-level descriptor object and returns it only after the version check
         * passes and every key has been consumed.
         */
        public final TerminalDescriptor readDescriptor(JsonReader reader, Context context) throws Exception {
            String version = null;
            // The descriptor is created with its starting values before any key is read, so a key
            // that is absent or null leaves the matching field at that value.
            TerminalDescriptor terminalDescriptor = new TerminalDescriptor(null, null, true, null, null, null, false, 0, 0L, 0L, null,
                    null, null, null, null, null, null, false, false, null, false,
                    false, null, 0, 0L, false, null, null, false, 0, null,
                    null, 0, null, null, -5, 7, null);
            reader.beginObject();
            // The version is honoured only as the very first key. If another key comes first, its
            // name is consumed, version stays null and the check below fails.
            if (Intrinsics.areEqual(reader.nextName(), "descriptorVersion")) {
                version = reader.nextString();
            }
            // The match is exact: "1.0.0" passes, while "1.0" or "1.0.1" throws with the version
            // in the message.
            if (!Intrinsics.areEqual("1.0.0", version)) {
                // When the version key was absent, version is null here, so this check throws
                // before the version message is built.
                Intrinsics.checkNotNull(version);
                throw new Exception("Bad descriptor version: " + version);
            }
            // Most fields accept a long and a short key. If the same field appears twice, under
            // either spelling, the later value overwrites the earlier one.
            while (reader.hasNext()) {
                String name = reader.nextName();
                if (Intrinsics.areEqual(name, "project") && !Intrinsics.areEqual(reader.peek(), JsonToken.NULL)) {
                    // project may be a full account object or just a name string; these two forms
                    // fill different fields.
                    if (Intrinsics.areEqual(reader.peek(), JsonToken.BEGIN_OBJECT)) {
                        terminalDescriptor.setProject(readAccount(reader));
                    } else if (Intrinsics.areEqual(reader.peek(), JsonToken.STRING)) {
                        terminalDescriptor.setProjectName(reader.nextString());
                    }
                } else if (Intrinsics.areEqual(name, "pid") && !Intrinsics.areEqual(reader.peek(), JsonToken.NULL)) {
                    terminalDescriptor.setProjectId(reader.nextInt());
                } else if (Intrinsics.areEqual(name, "id") && !Intrinsics.areEqual(reader.peek(), JsonToken.NULL)) {
                    terminalDescriptor.setPlayerId(reader.nextString());
                } else if (Intrinsics.areEqual(name, "name") || Intrinsics.areEqual(name, "n")) {
                    terminalDescriptor.setName(reader.nextString());
                } else if (Intrinsics.areEqual(name, "modified") || Intrinsics.areEqual(name, "m")) {
                    terminalDescriptor.setModified(reader.nextString());
                } else if ((Intrinsics.areEqual(name, "description") || Intrinsics.areEqual(name, "d")) && !Intrinsics.areEqual(reader.peek(), JsonToken.NULL)) {
                    terminalDescriptor.setDescription(reader.nextString());
                } else if ((Intrinsics.areEqual(name, "allowSound") || Intrinsics.areEqual(name, "as")) && !Intrinsics.areEqual(reader.peek(), JsonToken.NULL)) {
                    terminalDescriptor.setSoundAllowed(reader.nextBoolean());
                } else if ((Intrinsics.areEqual(name, "forcedRotation") || Intrinsics.areEqual(name, "fr")) && !Intrinsics.areEqual(reader.peek(), JsonToken.NULL)) {
                    terminalDescriptor.setForcedRotation(reader.nextInt());
                } else if ((Intrinsics.areEqual(name, "active") || Intrinsics.areEqual(name, "a")) && !Intrinsics.areEqual(reader.peek(), JsonToken.NULL)) {
                    terminalDescriptor.setActive(reader.nextBoolean());
                } else if ((Intrinsics.areEqual(name, "restartOnLowMemory") || Intrinsics.areEqual(name, "rlm")) && !Intrinsics.areEqual(reader.peek(), JsonToken.NULL)) {
                    terminalDescriptor.setRestartOnLowMemory(reader.nextBoolean());
                } else if ((Intrinsics.areEqual(name, "syncInternal") || Intrinsics.areEqual(name, "i")) && !Intrinsics.areEqual(reader.peek(), JsonToken.NULL)) {
                    terminalDescriptor.setSyncInterval(reader.nextLong());
                } else if ((Intrinsics.areEqual(name, "contentUpdateInterval") || Intrinsics.areEqual(name, "ci")) && !Intrinsics.areEqual(reader.peek(), JsonToken.NULL)) {
                    terminalDescriptor.setContentUpdateInterval(reader.nextLong());
                } else if ((Intrinsics.areEqual(name, "templates") || Intrinsics.areEqual(name, "t")) && !Intrinsics.areEqual(reader.peek(), JsonToken.NULL)) {
                    terminalDescriptor.setTemplates(readEntryMap(reader));
                } else if ((Intrinsics.areEqual(name, "medias") || Intrinsics.areEqual(name, "md")) && !Intrinsics.areEqual(reader.peek(), JsonToken.NULL)) {
                    terminalDescriptor.setMedia(readMediaMap(reader));
                } else if ((Intrinsics.areEqual(name, "splash") || Intrinsics.areEqual(name, "spl")) && !Intrinsics.areEqual(reader.peek(), JsonToken.NULL)) {
                    terminalDescriptor.setSplashId(reader.nextInt());
                } else if ((Intrinsics.areEqual(name, "schedules") || Intrinsics.areEqual(name, "sch")) && !Intrinsics.areEqual(reader.peek(), JsonToken.NULL)) {
                    terminalDescriptor.setSchedules(readTimeWindows(reader));
                } else if ((Intrinsics.areEqual(name, "restartSchedules") || Intrinsics.areEqual(name, "rsch")) && !Intrinsics.areEqual(reader.peek(), JsonToken.NULL)) {
                    terminalDescriptor.setRestartSchedules(readTimeWindows(reader));
                } else if ((Intrinsics.areEqual(name, "playlist") || Intrinsics.areEqual(name, "p")) && !Intrinsics.areEqual(reader.peek(), JsonToken.NULL)) {
                    // A single playlist becomes a one-entry map keyed by its id. The
                    // "playlist"/"p" key and the "playlists" key write the same field, so
                    // whichever comes later replaces the other wholesale.
                    Playlist playlist = readPlaylist(reader);
                    terminalDescriptor.setPlaylists(MapsKt.mapOf(TuplesKt.to(playlist.getId(), playlist)));
                } else if (Intrinsics.areEqual(name, "playlists") && !Intrinsics.areEqual(reader.peek(), JsonToken.NULL)) {
                    terminalDescriptor.setPlaylists(readPlaylistMap(reader));
                } else if ((Intrinsics.areEqual(name, "channel") || Intrinsics.areEqual(name, "c")) && !Intrinsics.areEqual(reader.peek(), JsonToken.NULL)) {
                    terminalDescriptor.setChannel(readLayout(reader));
                } else if (Intrinsics.areEqual(name, "bgap") && !Intrinsics.areEqual(reader.peek(), JsonToken.NULL)) {
                    // The background audio playlist is read the same way as other playlists but
                    // stored in its own field, not in the playlists map.
                    terminalDescriptor.setBgAudioPlaylist(readPlaylist(reader));
                } else if ((Intrinsics.areEqual(name, "pendingActions") || Intrinsics.areEqual(name, "act")) && !Intrinsics.areEqual(reader.peek(), JsonToken.NULL)) {
                    terminalDescriptor.setPendingActions(reader.nextBoolean());
                } else if ((Intrinsics.areEqual(name, "hardwareAccelerated") || Intrinsics.areEqual(name, "ha")) && !Intrinsics.areEqual(reader.peek(), JsonToken.NULL)) {
                    terminalDescriptor.setHardwareAccelerationEnabled(reader.nextBoolean());
                } else if ((Intrinsics.areEqual(name, "ticketCallingAllowed") || Intrinsics.areEqual(name, "tca")) && !Intrinsics.areEqual(reader.peek(), JsonToken.NULL)) {
                    terminalDescriptor.setTicketCallingAllowed(reader.nextBoolean());
                } else if ((Intrinsics.areEqual(name, "ticketCallingPattern") || Intrinsics.areEqual(name, "tcp")) && !Intrinsics.areEqual(reader.peek(), JsonToken.NULL)) {
                    terminalDescriptor.setTicketCallingPattern(reader.nextString());
                } else if ((Intrinsics.areEqual(name, "ticketCallingDuration") || Intrinsics.areEqual(name, "tcd")) && !Intrinsics.areEqual(reader.peek(), JsonToken.NULL)) {
                    terminalDescriptor.setTicketCallingDuration(reader.nextLong());
                } else if ((Intrinsics.areEqual(name, "ticketCallingTemplate") || Intrinsics.areEqual(name, "tct")) && !Intrinsics.areEqual(reader.peek(), JsonToken.NULL)) {
                    terminalDescriptor.setTicketCallingTemplateId(reader.nextInt());
                } else if ((Intrinsics.areEqual(name, "queueManagementRegionId") || Intrinsics.areEqual(name, "qmr")) && !Intrinsics.areEqual(reader.peek(), JsonToken.NULL)) {
                    terminalDescriptor.setQueueManagementRegionId(reader.nextInt());
                } else if (Intrinsics.areEqual(name, "tags") && !Intrinsics.areEqual(reader.peek(), JsonToken.NULL)) {
                    // Tags are read by TagReader, the same reader used for account tags.
                    terminalDescriptor.setTags(TagReader.read(reader));
                } else if (Intrinsics.areEqual(name, "lat") && !Intrinsics.areEqual(reader.peek(), JsonToken.NULL)) {
                    terminalDescriptor.setLatitude(reader.nextDouble());
                } else if (Intrinsics.areEqual(name, "lon") && !Intrinsics.areEqual(reader.peek(), JsonToken.NULL)) {
                    terminalDescriptor.setLongitude(reader.nextDouble());
                } else if ((Intrinsics.areEqual(name, "debug") || Intrinsics.areEqual(name, "dbg")) && !Intrinsics.areEqual(reader.peek(), JsonToken.NULL)) {
                    terminalDescriptor.setDebugMode(reader.nextBoolean());
                } else {
                    reader.skipValue();
                }
            }
            // endObject only succeeds once every key of the top-level object has been consumed.
            reader.endObject();
            // no channel in the descriptor: let Channel fill in its default
            if (terminalDescriptor.getChannel() == null) {
                // The default is applied only after the whole object is read, so applyDefault sees
                // every other field that was set.
                Channel.companion.applyDefault(context, terminalDescriptor);
            }
            return terminalDescriptor;
        }

        public Companion() {
        }
    }
}
