/*
 * Supplies bean introspection metadata for LogicalPartition, built entirely in the constructor and
 * passed to the BeanInfoImpl superclass. This class has no fields and no other methods. The
 * metadata has two layers. The first is a bean descriptor with class-level attributes. The second
 * is seventeen property descriptors in alphabetical order, each paired with an attribute array of
 * atg.datamodel flags, a type name and, for some properties, a default value or component type.
 * Values that are not plain literals come from deserialize calls on hexadecimal strings, so such a
 * value can only be changed by supplying a different serialized string.
 */
package atg.repository.search.routing.beans;

import atg.repository.tojava.runtime.BeanDescriptorImpl;
import atg.repository.tojava.runtime.BeanInfoImpl;
import atg.repository.tojava.runtime.PropertyDescriptorImpl;

import java.beans.IntrospectionException;

/**
 * Each attribute array alternates a String key with the value that follows it. IsCacheable,
 * IsQueryable, IsReadable and IsWritable are TRUE for all seventeen properties, while IsRequired,
 * IsDerived, IsCascadeInsert and IsCascadeUpdate are FALSE for all of them. Only id has
 * IsIdProperty TRUE. Only indexingActivitySummary and physicalPartitions have IsCascadeDelete
 * TRUE. Only physicalPartitions is a collection and multi-valued, typed "list" with
 * PhysicalPartition as component type and a deserialized DefaultValue. estimationStartTime and
 * estimationEndTime are the only "timestamp" properties, and originalPhysicalPartitionCount is the
 * only "int".
 */
public class LogicalPartitionBeanInfo extends BeanInfoImpl
{
  /**
   *  Create the BeanInfo for atg.repository.search.routing.beans.LogicalPartition.
   */
  public LogicalPartitionBeanInfo() throws IntrospectionException
  {
    // The bean descriptor names LogicalPartition as bean class, passes null customizer,
    // repository, item descriptor name, cache mode and property value, and false transaction type,
    // lock type and read-only. Its attributes pair "references" and
    // "atg.repository.query.SupportedQueries" with deserialized objects. Each
    // PropertyDescriptorImpl repeats the property name in its fourth and sixth arguments. The
    // fifth argument also repeats the name, except for flaggedForDelete, id,
    // indexingActivitySummary, parentIndex and physicalPartitions, where it is null. indexingState
    // and partitionMode are "enumerated" with DefaultValue Integer 0. lastPartition, parentIndex
    // and indexingActivitySummary are typed "string" but name LogicalPartition, SearchIndex and
    // IndexingActivitySummary as component types.
    super (
          //BeanDescriptor  =
          new BeanDescriptorImpl(
            //beanClass             =
            LogicalPartition.class,

            //customizerClass       =
            null,

            //repository            =
            null,

            //itemDescriptorName    =
            null,

            //cacheMode             =
            null,

            //propertyValue         =
            null,

            //transactionType       =
            false,

            //lockType              =
            false,

            //readOnly              =
            false,

            //attributes            =
            new Object[] {
              "references",
              deserialize (
                "aced0005737200116a6176612e7574696c2e48617368536574ba44859596b8b7340300007870770c000000083f400000000000037372002a6174672e616461707465722e7574696c2e5265706f7369746f72795574696c73245265666572656e636513361dca96ec3ef20200034c00136d4974656d44657363726970746f724e616d657400124c6a6176612f6c616e672f537472696e673b4c000d6d50726f70657274794e616d6571007e00034c000f6d5265706f7369746f72794e616d6571007e00037870740011706879736963616c506172746974696f6e740016706172656e744c6f676963616c506172746974696f6e707371007e00027400106c6f676963616c506172746974696f6e74000d6c617374506172746974696f6e707371007e000274000b736561726368496e6465787400116c6f676963616c506172746974696f6e737078"),
              "atg.repository.query.SupportedQueries",
              deserialize (
                "aced0005737200256174672e7265706f7369746f72792e71756572792e537570706f727465645175657269657315a1c91561aab9b40200185a00126d416e645175657279537570706f727465645a00196d436f6d70617269736f6e5175657279537570706f727465645a00216d436f6e7374616e74517565727945787072657373696f6e537570706f727465645a001e6d436f756e74517565727945787072657373696f6e537570706f727465645a00226d456c656d656e744174517565727945787072657373696f6e537570706f727465645a00186d496e466f6c646572735175657279537570706f727465645a001a6d496e636c75646573416c6c5175657279537570706f727465645a001a6d496e636c75646573416e795175657279537570706f727465645a001b6d496e636c756465734974656d5175657279537570706f727465645a00176d496e636c756465735175657279537570706f727465645a00206d496e6465784f66517565727945787072657373696f6e537570706f727465645a00156d49734e756c6c5175657279537570706f727465645a00166d4d6174636849645175657279537570706f727465645a00126d4e6f745175657279537570706f727465645a00116d4f725175657279537570706f727465645a00206d5061747465726e4d6174636849676e6f726543617365537570706f727465645a001b6d5061747465726e4d617463685175657279537570706f727465645a002d6d50726f70657274794f6645787072657373696f6e517565727945787072657373696f6e537570706f727465645a00216d50726f7065727479517565727945787072657373696f6e537570706f727465645a001b6d5265666572656e63656442795175657279537570706f727465645a001c6d5465787453656172636850726f7065727479537570706f727465645a00196d546578745365617263685175657279537570706f727465645a001c6d556e636f6e73747261696e65645175657279537570706f727465645b00126d54657874536561726368466f726d6174737400135b4c6a6176612f6c616e672f537472696e673b78700101010000010001010100010101010101010101000101757200135b4c6a6176612e6c616e672e537472696e673badd256e7e91d7b47020000787000000000")
              }

          ),

          //PropertyDescriptors[]  =
          new PropertyDescriptorImpl[]  {

            //#-----------------------------------------------------------------
            //#
            //# property = contentLabel
            //#
            //#-----------------------------------------------------------------
            new PropertyDescriptorImpl(
              "contentLabel",
              atg.repository.search.routing.beans.LogicalPartition.class,
              null,
              "contentLabel",
              "contentLabel",
              "contentLabel",
              null,
              false,
              false,
              false,
              null,
              false,
              false,
              new Object[] {
                "atg.datamodel.IsCascadeDelete", Boolean.FALSE,
                "atg.datamodel.IsCascadeInsert", Boolean.FALSE,
                "atg.datamodel.IsCascadeUpdate", Boolean.FALSE,
                "atg.datamodel.IsCacheable",     Boolean.TRUE,
                "atg.datamodel.IsCollectionOrMap", Boolean.FALSE,
                "atg.datamodel.IsDerived", Boolean.FALSE,
                "atg.datamodel.IsIdProperty", Boolean.FALSE,
                "atg.datamodel.IsMultiValued", Boolean.FALSE,
                "atg.datamodel.IsQueryable", Boolean.TRUE,
                "atg.datamodel.IsRequired", Boolean.FALSE,
                "atg.datamodel.IsReadable", Boolean.TRUE,
                "atg.datamodel.IsWritable", Boolean.TRUE,
                "atg.datamodel.TypeName", "string",
              }
            ),

            //#-----------------------------------------------------------------
            //#
            //# property = description
            //#
            //#-----------------------------------------------------------------
            new PropertyDescriptorImpl(
              "description",
              atg.repository.search.routing.beans.LogicalPartition.class,
              null,
              "description",
              "description",
              "description",
              null,
              false,
              false,
              false,
              null,
              false,
              false,
              new Object[] {
                "atg.datamodel.IsCascadeDelete", Boolean.FALSE,
                "atg.datamodel.IsCascadeInsert", Boolean.FALSE,
                "atg.datamodel.IsCascadeUpdate", Boolean.FALSE,
                "atg.datamodel.IsCacheable",     Boolean.TRUE,
                "atg.datamodel.IsCollectionOrMap", Boolean.FALSE,
                "atg.datamodel.IsDerived", Boolean.FALSE,
                "atg.datamodel.IsIdProperty", Boolean.FALSE,
                "atg.datamodel.IsMultiValued", Boolean.FALSE,
                "atg.datamodel.IsQueryable", Boolean.TRUE,
                "atg.datamodel.IsRequired", Boolean.FALSE,
                "atg.datamodel.IsReadable", Boolean.TRUE,
                "atg.datamodel.IsWritable", Boolean.TRUE,
                "atg.datamodel.TypeName", "string",
              }
            ),

            //#-----------------------------------------------------------------
            //#
            //# property = estimationEndTime
            //#
            //#-----------------------------------------------------------------
            new PropertyDescriptorImpl(
              "estimationEndTime",
              atg.repository.search.routing.beans.LogicalPartition.class,
              null,
              "estimationEndTime",
              "estimationEndTime",
              "estimationEndTime",
              null,
              false,
              false,
              false,
              null,
              false,
              false,
              new Object[] {
                "atg.datamodel.IsCascadeDelete", Boolean.FALSE,
                "atg.datamodel.IsCascadeInsert", Boolean.FALSE,
                "atg.datamodel.IsCascadeUpdate", Boolean.FALSE,
                "atg.datamodel.IsCacheable",     Boolean.TRUE,
                "atg.datamodel.IsCollectionOrMap", Boolean.FALSE,
                "atg.datamodel.IsDerived", Boolean.FALSE,
                "atg.datamodel.IsIdProperty", Boolean.FALSE,
                "atg.datamodel.IsMultiValued", Boolean.FALSE,
                "atg.datamodel.IsQueryable", Boolean.TRUE,
                "atg.datamodel.IsRequired", Boolean.FALSE,
                "atg.datamodel.IsReadable", Boolean.TRUE,
                "atg.datamodel.IsWritable", Boolean.TRUE,
                "atg.datamodel.TypeName", "timestamp",
              }
            ),

            //#-----------------------------------------------------------------
            //#
            //# property = estimationStartTime
            //#
            //#-----------------------------------------------------------------
            new PropertyDescriptorImpl(
              "estimationStartTime",
              atg.repository.search.routing.beans.LogicalPartition.class,
              null,
              "estimationStartTime",
              "estimationStartTime",
              "estimationStartTime",
              null,
              false,
              false,
              false,
              null,
              false,
              false,
              new Object[] {
                "atg.datamodel.IsCascadeDelete", Boolean.FALSE,
                "atg.datamodel.IsCascadeInsert", Boolean.FALSE,
                "atg.datamodel.IsCascadeUpdate", Boolean.FALSE,
                "atg.datamodel.IsCacheable",     Boolean.TRUE,
                "atg.datamodel.IsCollectionOrMap", Boolean.FALSE,
                "atg.datamodel.IsDerived", Boolean.FALSE,
                "atg.datamodel.IsIdProperty", Boolean.FALSE,
                "atg.datamodel.IsMultiValued", Boolean.FALSE,
                "atg.datamodel.IsQueryable", Boolean.TRUE,
                "atg.datamodel.IsRequired", Boolean.FALSE,
                "atg.datamodel.IsReadable", Boolean.TRUE,
                "atg.datamodel.IsWritable", Boolean.TRUE,
                "atg.datamodel.TypeName", "timestamp",
              }
            ),

            //#-----------------------------------------------------------------
            //#
            //# property = flaggedForDelete
            //#
            //#-----------------------------------------------------------------
            new PropertyDescriptorImpl(
              "flaggedForDelete",
              atg.repository.search.routing.beans.LogicalPartition.class,
              null,
              "flaggedForDelete",
              null,
              "flaggedForDelete",
              null,
              false,
              false,
              false,
              null,
              false,
              false,
              new Object[] {
                "atg.datamodel.IsCascadeDelete", Boolean.FALSE,
                "atg.datamodel.IsCascadeInsert", Boolean.FALSE,
                "atg.datamodel.IsCascadeUpdate", Boolean.FALSE,
                "atg.datamodel.IsCacheable",     Boolean.TRUE,
                "atg.datamodel.IsCollectionOrMap", Boolean.FALSE,
                "atg.datamodel.IsDerived", Boolean.FALSE,
                "atg.datamodel.IsIdProperty", Boolean.FALSE,
                "atg.datamodel.IsMultiValued", Boolean.FALSE,
                "atg.datamodel.IsQueryable", Boolean.TRUE,
                "atg.datamodel.IsRequired", Boolean.FALSE,
                "atg.datamodel.IsReadable", Boolean.TRUE,
                "atg.datamodel.IsWritable", Boolean.TRUE,
                "atg.datamodel.TypeName", "boolean",
              }
            ),

            //#-----------------------------------------------------------------
            //#
            //# property = flaggedForFullIndex
            //#
            //#-----------------------------------------------------------------
            new PropertyDescriptorImpl(
              "flaggedForFullIndex",
              atg.repository.search.routing.beans.LogicalPartition.class,
              null,
              "flaggedForFullIndex",
              "flaggedForFullIndex",
              "flaggedForFullIndex",
              null,
              false,
              false,
              false,
              null,
              false,
              false,
              new Object[] {
                "atg.datamodel.IsCascadeDelete", Boolean.FALSE,
                "atg.datamodel.IsCascadeInsert", Boolean.FALSE,
                "atg.datamodel.IsCascadeUpdate", Boolean.FALSE,
                "atg.datamodel.IsCacheable",     Boolean.TRUE,
                "atg.datamodel.IsCollectionOrMap", Boolean.FALSE,
                "atg.datamodel.IsDerived", Boolean.FALSE,
                "atg.datamodel.IsIdProperty", Boolean.FALSE,
                "atg.datamodel.IsMultiValued", Boolean.FALSE,
                "atg.datamodel.IsQueryable", Boolean.TRUE,
                "atg.datamodel.IsRequired", Boolean.FALSE,
                "atg.datamodel.IsReadable", Boolean.TRUE,
                "atg.datamodel.IsWritable", Boolean.TRUE,
                "atg.datamodel.TypeName", "boolean",
              }
            ),

            //#-----------------------------------------------------------------
            //#
            //# property = id
            //#
            //#-----------------------------------------------------------------
            new PropertyDescriptorImpl(
              "id",
              atg.repository.search.routing.beans.LogicalPartition.class,
              null,
              "id",
              null,
              "id",
              null,
              false,
              false,
              false,
              null,
              false,
              false,
              new Object[] {
                "atg.datamodel.IsCascadeDelete", Boolean.FALSE,
                "atg.datamodel.IsCascadeInsert", Boolean.FALSE,
                "atg.datamodel.IsCascadeUpdate", Boolean.FALSE,
                "atg.datamodel.IsCacheable",     Boolean.TRUE,
                "atg.datamodel.IsCollectionOrMap", Boolean.FALSE,
                "atg.datamodel.IsDerived", Boolean.FALSE,
                "atg.datamodel.IsIdProperty", Boolean.TRUE,
                "atg.datamodel.IsMultiValued", Boolean.FALSE,
                "atg.datamodel.IsQueryable", Boolean.TRUE,
                "atg.datamodel.IsRequired", Boolean.FALSE,
                "atg.datamodel.IsReadable", Boolean.TRUE,
                "atg.datamodel.IsWritable", Boolean.TRUE,
                "atg.datamodel.TypeName", "string",
              }
            ),

            //#-----------------------------------------------------------------
            //#
            //# property = indexingActivitySummary
            //#
            //#-----------------------------------------------------------------
            new PropertyDescriptorImpl(
              "indexingActivitySummary",
              atg.repository.search.routing.beans.LogicalPartition.class,
              null,
              "indexingActivitySummary",
              null,
              "indexingActivitySummary",
              null,
              false,
              false,
              false,
              null,
              false,
              false,
              new Object[] {
                "atg.datamodel.IsCascadeDelete", Boolean.TRUE,
                "atg.datamodel.IsCascadeInsert", Boolean.FALSE,
                "atg.datamodel.IsCascadeUpdate", Boolean.FALSE,
                "atg.datamodel.IsCacheable",     Boolean.TRUE,
                "atg.datamodel.IsCollectionOrMap", Boolean.FALSE,
                "atg.datamodel.IsDerived", Boolean.FALSE,
                "atg.datamodel.IsIdProperty", Boolean.FALSE,
                "atg.datamodel.IsMultiValued", Boolean.FALSE,
                "atg.datamodel.IsQueryable", Boolean.TRUE,
                "atg.datamodel.IsRequired", Boolean.FALSE,
                "atg.datamodel.IsReadable", Boolean.TRUE,
                "atg.datamodel.IsWritable", Boolean.TRUE,
                "atg.datamodel.TypeName", "string",
                "atg.datamodel.ComponentType", IndexingActivitySummary.class,
              }
            ),

            //#-----------------------------------------------------------------
            //#
            //# property = indexingState
            //#
            //#-----------------------------------------------------------------
            new PropertyDescriptorImpl(
              "indexingState",
              atg.repository.search.routing.beans.LogicalPartition.class,
              null,
              "indexingState",
              "indexingState",
              "indexingState",
              null,
              false,
              false,
              false,
              null,
              false,
              false,
              new Object[] {
                "atg.datamodel.IsCascadeDelete", Boolean.FALSE,
                "atg.datamodel.IsCascadeInsert", Boolean.FALSE,
                "atg.datamodel.IsCascadeUpdate", Boolean.FALSE,
                "atg.datamodel.IsCacheable",     Boolean.TRUE,
                "atg.datamodel.IsCollectionOrMap", Boolean.FALSE,
                "atg.datamodel.IsDerived", Boolean.FALSE,
                "atg.datamodel.IsIdProperty", Boolean.FALSE,
                "atg.datamodel.IsMultiValued", Boolean.FALSE,
                "atg.datamodel.IsQueryable", Boolean.TRUE,
                "atg.datamodel.IsRequired", Boolean.FALSE,
                "atg.datamodel.IsReadable", Boolean.TRUE,
                "atg.datamodel.IsWritable", Boolean.TRUE,
                "atg.datamodel.DefaultValue", Integer.valueOf(0),
                "atg.datamodel.TypeName", "enumerated",
              }
            ),

            //#-----------------------------------------------------------------
            //#
            //# property = lastPartition
            //#
            //#-----------------------------------------------------------------
            new PropertyDescriptorImpl(
              "lastPartition",
              atg.repository.search.routing.beans.LogicalPartition.class,
              null,
              "lastPartition",
              "lastPartition",
              "lastPartition",
              null,
              false,
              false,
              false,
              null,
              false,
              false,
              new Object[] {
                "atg.datamodel.IsCascadeDelete", Boolean.FALSE,
                "atg.datamodel.IsCascadeInsert", Boolean.FALSE,
                "atg.datamodel.IsCascadeUpdate", Boolean.FALSE,
                "atg.datamodel.IsCacheable",     Boolean.TRUE,
                "atg.datamodel.IsCollectionOrMap", Boolean.FALSE,
                "atg.datamodel.IsDerived", Boolean.FALSE,
                "atg.datamodel.IsIdProperty", Boolean.FALSE,
                "atg.datamodel.IsMultiValued", Boolean.FALSE,
                "atg.datamodel.IsQueryable", Boolean.TRUE,
                "atg.datamodel.IsRequired", Boolean.FALSE,
                "atg.datamodel.IsReadable", Boolean.TRUE,
                "atg.datamodel.IsWritable", Boolean.TRUE,
                "atg.datamodel.TypeName", "string",
                "atg.datamodel.ComponentType", LogicalPartition.class,
              }
            ),

            //#-----------------------------------------------------------------
            //#
            //# property = name
            //#
            //#-----------------------------------------------------------------
            new PropertyDescriptorImpl(
              "name",
              atg.repository.search.routing.beans.LogicalPartition.class,
              null,
              "name",
              "name",
              "name",
              null,
              false,
              false,
              false,
              null,
              false,
              false,
              new Object[] {
                "atg.datamodel.IsCascadeDelete", Boolean.FALSE,
                "atg.datamodel.IsCascadeInsert", Boolean.FALSE,
                "atg.datamodel.IsCascadeUpdate", Boolean.FALSE,
                "atg.datamodel.IsCacheable",     Boolean.TRUE,
                "atg.datamodel.IsCollectionOrMap", Boolean.FALSE,
                "atg.datamodel.IsDerived", Boolean.FALSE,
                "atg.datamodel.IsIdProperty", Boolean.FALSE,
                "atg.datamodel.IsMultiValued", Boolean.FALSE,
                "atg.datamodel.IsQueryable", Boolean.TRUE,
                "atg.datamodel.IsRequired", Boolean.FALSE,
                "atg.datamodel.IsReadable", Boolean.TRUE,
                "atg.datamodel.IsWritable", Boolean.TRUE,
                "atg.datamodel.TypeName", "string",
              }
            ),

            //#-----------------------------------------------------------------
            //#
            //# property = originalPhysicalPartitionCount
            //#
            //#-----------------------------------------------------------------
            new PropertyDescriptorImpl(
              "originalPhysicalPartitionCount",
              atg.repository.search.routing.beans.LogicalPartition.class,
              null,
              "originalPhysicalPartitionCount",
              "originalPhysicalPartitionCount",
              "originalPhysicalPartitionCount",
              null,
              false,
              false,
              false,
              null,
              false,
              false,
              new Object[] {
                "atg.datamodel.IsCascadeDelete", Boolean.FALSE,
                "atg.datamodel.IsCascadeInsert", Boolean.FALSE,
                "atg.datamodel.IsCascadeUpdate", Boolean.FALSE,
                "atg.datamodel.IsCacheable",     Boolean.TRUE,
                "atg.datamodel.IsCollectionOrMap", Boolean.FALSE,
                "atg.datamodel.IsDerived", Boolean.FALSE,
                "atg.datamodel.IsIdProperty", Boolean.FALSE,
                "atg.datamodel.IsMultiValued", Boolean.FALSE,
                "atg.datamodel.IsQueryable", Boolean.TRUE,
                "atg.datamodel.IsRequired", Boolean.FALSE,
                "atg.datamodel.IsReadable", Boolean.TRUE,
                "atg.datamodel.IsWritable", Boolean.TRUE,
                "atg.datamodel.TypeName", "int",
              }
            ),

            //#-----------------------------------------------------------------
            //#
            //# property = parentIndex
            //#
            //#-----------------------------------------------------------------
            new PropertyDescriptorImpl(
              "parentIndex",
              atg.repository.search.routing.beans.LogicalPartition.class,
              null,
              "parentIndex",
              null,
              "parentIndex",
              null,
              false,
              false,
              false,
              null,
              false,
              false,
              new Object[] {
                "atg.datamodel.IsCascadeDelete", Boolean.FALSE,
                "atg.datamodel.IsCascadeInsert", Boolean.FALSE,
                "atg.datamodel.IsCascadeUpdate", Boolean.FALSE,
                "atg.datamodel.IsCacheable",     Boolean.TRUE,
                "atg.datamodel.IsCollectionOrMap", Boolean.FALSE,
                "atg.datamodel.IsDerived", Boolean.FALSE,
                "atg.datamodel.IsIdProperty", Boolean.FALSE,
                "atg.datamodel.IsMultiValued", Boolean.FALSE,
                "atg.datamodel.IsQueryable", Boolean.TRUE,
                "atg.datamodel.IsRequired", Boolean.FALSE,
                "atg.datamodel.IsReadable", Boolean.TRUE,
                "atg.datamodel.IsWritable", Boolean.TRUE,
                "atg.datamodel.TypeName", "string",
                "atg.datamodel.ComponentType", SearchIndex.class,
              }
            ),

            //#-----------------------------------------------------------------
            //#
            //# property = partitionMode
            //#
            //#-----------------------------------------------------------------
            new PropertyDescriptorImpl(
              "partitionMode",
              atg.repository.search.routing.beans.LogicalPartition.class,
              null,
              "partitionMode",
              "partitionMode",
              "partitionMode",
              null,
              false,
              false,
              false,
              null,
              false,
              false,
              new Object[] {
                "atg.datamodel.IsCascadeDelete", Boolean.FALSE,
                "atg.datamodel.IsCascadeInsert", Boolean.FALSE,
                "atg.datamodel.IsCascadeUpdate", Boolean.FALSE,
                "atg.datamodel.IsCacheable",     Boolean.TRUE,
                "atg.datamodel.IsCollectionOrMap", Boolean.FALSE,
                "atg.datamodel.IsDerived", Boolean.FALSE,
                "atg.datamodel.IsIdProperty", Boolean.FALSE,
                "atg.datamodel.IsMultiValued", Boolean.FALSE,
                "atg.datamodel.IsQueryable", Boolean.TRUE,
                "atg.datamodel.IsRequired", Boolean.FALSE,
                "atg.datamodel.IsReadable", Boolean.TRUE,
                "atg.datamodel.IsWritable", Boolean.TRUE,
                "atg.datamodel.DefaultValue", Integer.valueOf(0),
                "atg.datamodel.TypeName", "enumerated",
              }
            ),

            //#-----------------------------------------------------------------
            //#
            //# property = physicalPartitions
            //#
            //#-----------------------------------------------------------------
            new PropertyDescriptorImpl(
              "physicalPartitions",
              atg.repository.search.routing.beans.LogicalPartition.class,
              null,
              "physicalPartitions",
              null,
              "physicalPartitions",
              null,
              false,
              false,
              false,
              null,
              false,
              false,
              new Object[] {
                "atg.datamodel.IsCascadeDelete", Boolean.TRUE,
                "atg.datamodel.IsCascadeInsert", Boolean.FALSE,
                "atg.datamodel.IsCascadeUpdate", Boolean.FALSE,
                "atg.datamodel.IsCacheable",     Boolean.TRUE,
                "atg.datamodel.IsCollectionOrMap", Boolean.TRUE,
                "atg.datamodel.IsDerived", Boolean.FALSE,
                "atg.datamodel.IsIdProperty", Boolean.FALSE,
                "atg.datamodel.IsMultiValued", Boolean.TRUE,
                "atg.datamodel.IsQueryable", Boolean.TRUE,
                "atg.datamodel.IsRequired", Boolean.FALSE,
                "atg.datamodel.IsReadable", Boolean.TRUE,
                "atg.datamodel.IsWritable", Boolean.TRUE,
                "atg.datamodel.DefaultValue",
                deserialize ("aced0005737200136a6176612e7574696c2e" +
                    "41727261794c6973747881d21d99c7619d03000149000473697a6578700000000077040000000a78"),
                "atg.datamodel.TypeName", "list",
                "atg.datamodel.ComponentType", PhysicalPartition.class,
              }
            ),

            //#-----------------------------------------------------------------
            //#
            //# property = sharedId
            //#
            //#-----------------------------------------------------------------
            new PropertyDescriptorImpl(
              "sharedId",
              atg.repository.search.routing.beans.LogicalPartition.class,
              null,
              "sharedId",
              "sharedId",
              "sharedId",
              null,
              false,
              false,
              false,
              null,
              false,
              false,
              new Object[] {
                "atg.datamodel.IsCascadeDelete", Boolean.FALSE,
                "atg.datamodel.IsCascadeInsert", Boolean.FALSE,
                "atg.datamodel.IsCascadeUpdate", Boolean.FALSE,
                "atg.datamodel.IsCacheable",     Boolean.TRUE,
                "atg.datamodel.IsCollectionOrMap", Boolean.FALSE,
                "atg.datamodel.IsDerived", Boolean.FALSE,
                "atg.datamodel.IsIdProperty", Boolean.FALSE,
                "atg.datamodel.IsMultiValued", Boolean.FALSE,
                "atg.datamodel.IsQueryable", Boolean.TRUE,
                "atg.datamodel.IsRequired", Boolean.FALSE,
                "atg.datamodel.IsReadable", Boolean.TRUE,
                "atg.datamodel.IsWritable", Boolean.TRUE,
                "atg.datamodel.TypeName", "string",
              }
            ),

            //#-----------------------------------------------------------------
            //#
            //# property = thisIndexFullIndex
            //#
            //#-----------------------------------------------------------------
            new PropertyDescriptorImpl(
              "thisIndexFullIndex",
              atg.repository.search.routing.beans.LogicalPartition.class,
              null,
              "thisIndexFullIndex",
              "thisIndexFullIndex",
              "thisIndexFullIndex",
              null,
              false,
              false,
              false,
              null,
              false,
              false,
              new Object[] {
                "atg.datamodel.IsCascadeDelete", Boolean.FALSE,
                "atg.datamodel.IsCascadeInsert", Boolean.FALSE,
                "atg.datamodel.IsCascadeUpdate", Boolean.FALSE,
                "atg.datamodel.IsCacheable",     Boolean.TRUE,
                "atg.datamodel.IsCollectionOrMap", Boolean.FALSE,
                "atg.datamodel.IsDerived", Boolean.FALSE,
                "atg.datamodel.IsIdProperty", Boolean.FALSE,
                "atg.datamodel.IsMultiValued", Boolean.FALSE,
                "atg.datamodel.IsQueryable", Boolean.TRUE,
                "atg.datamodel.IsRequired", Boolean.FALSE,
                "atg.datamodel.IsReadable", Boolean.TRUE,
                "atg.datamodel.IsWritable", Boolean.TRUE,
                "atg.datamodel.TypeName", "boolean",
              }
            ),

           }

      );
  }
}
