package co.vallenor.rest.domain.model

/**
 * The type of channel.
 */
enum class ChannelType {
    /**
     * PascalCase entries, so name returns "FixedLength" or "ConfigurableLength" as written.
     */
    FixedLength,
    ConfigurableLength;
}
