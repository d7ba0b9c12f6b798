package actions

/**
 * Encodes and decodes [AdditionalContent].
 *
 */
interface ContentCodec {

  /**
   * Encodes [contents] into a [String].
   *
   * @param contents the contents to be encoded.
   * @returns A [String] representing [contents].
   */
  fun encode(contents: List<AdditionalContent>?): String?

  /**
   * Decodes [json] into a list of [AdditionalContent].
   *
   * @param json the [String] to be decoded into a list of [AdditionalContent].
   * @returns a list of [AdditionalContent] objects represented by the
   * json [String].
   */
  fun decode(json: String?): List<AdditionalContent>?
}
