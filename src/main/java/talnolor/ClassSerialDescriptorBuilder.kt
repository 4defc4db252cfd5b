/*
 * Collects the elements of a class descriptor in parallel lists, where index i in each list
 * describes the same element, plus a name set that rejects duplicates.
 */
package talnolor

class ClassSerialDescriptorBuilder(serialName: String) {
    var annotations: List<Annotation> = emptyList()

    @JvmField
    val elementNames = mutableListOf<String>()
    @JvmField
    val elementNamesSet = HashSet<String>()
    @JvmField
    val elementDescriptors = mutableListOf<SerialDescriptor>()
    @JvmField
    val elementAnnotations = mutableListOf<List<Annotation>>()
    @JvmField
    val elementOptional = mutableListOf<Boolean>()

    fun addElement(elementName: String, descriptor: SerialDescriptor, annotations: List<Annotation> = emptyList(), isOptional: Boolean = false) {
        // The set is checked first, so a repeated name throws IllegalArgumentException before any
        // list grows, and every list keeps the same length.
        require(elementNamesSet.add(elementName)) { "Element with name '$elementName' is already registered" }
        elementNames.add(elementName)
        elementDescriptors.add(descriptor)
        elementAnnotations.add(annotations)
        elementOptional.add(isOptional)
    }
}
