/*
 * Defines the object type tag that marks identifiers as meetings.
 */
package meetings.domain

import app.info.ObjectType

val meetingType = ObjectType("meeting")
