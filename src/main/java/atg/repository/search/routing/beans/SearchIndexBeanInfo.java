/*
 * Describes the SearchIndex bean for introspection: the constructor hands its superclass one bean
 * descriptor and seven property descriptors, all built from constants. Each property descriptor
 * pairs a property name on SearchIndex with a flat array of alternating keys and values under
 * atg.datamodel names, such as whether the property is cacheable, queryable, writable or the id,
 * plus a type name. The names match getters declared on SearchIndex, while the has-flag accessors,
 * isRemoved and indexingSummary get no descriptor here. Nothing is cached between instances, so
 * each construction rebuilds every array and reruns all three deserialize calls.
 */
package atg.repository.search.routing.beans;

import atg.repository.tojava.runtime.BeanDescriptorImpl;
import atg.repository.tojava.runtime.PropertyDescriptorImpl;

import java.beans.IntrospectionException;

/**
 * BeanInfo class.
 */
public class SearchIndexBeanInfo extends atg.repository.tojava.runtime.BeanInfoImpl
{
    /**
     * Constructs a new BeanInfo
     * @exception IntrospectionException if there was a failure creating properties or methods.
  **/
    public SearchIndexBeanInfo () throws IntrospectionException
    {
        // The bean descriptor's trailing array holds two key and value pairs, references and
        // SupportedQueries, whose values come from BeanInfoImpl.deserialize on string literals, as
        // does the logicalPartitions DefaultValue, so changing those values means replacing the
        // literals. Among the property entries, only id sets IsIdProperty TRUE, and only
        // logicalPartitions sets IsCascadeDelete, IsCollectionOrMap and IsMultiValued TRUE and
        // adds ComponentType LogicalPartition.class; those two pass null as the fifth argument
        // where the others repeat their own name. Keys and values must stay paired, since a key
        // without its value would shift every later entry.
        super (new BeanDescriptorImpl (SearchIndex.class, null, null, null, null, null, false, false, false,
                new Object[] {"references",atg.repository.tojava.runtime.BeanInfoImpl.deserialize("aced0005737200116a6176612e7574696c2e48617368536574ba44859596b8b7340300007870770c000000083f400000000000057372002a6174672e616461707465722e7574696c2e5265706f7369746f72795574696c73245265666572656e636513361dca96ec3ef20200034c00136d4974656d44657363726970746f724e616d657400124c6a6176612f6c616e672f537472696e673b4c000d6d50726f70657274794e616d6571007e00034c000f6d5265706f7369746f72794e616d6571007e000378707400116465706c6f796d656e74486973746f72797400086e6577496e646578707371007e00027400106c6f676963616c506172746974696f6e74000b706172656e74496e646578707371007e0002740011736561726368456e7669726f6e6d656e7474000c63757272656e74496e646578707371007e0002740011706879736963616c506172746974696f6e74000b706172656e74496e646578707371007e000271007e000b74000e6465706c6f79696e67496e6465787078"),
                "atg.repository.query.SupportedQueries",atg.repository.tojava.runtime.BeanInfoImpl.deserialize("aced0005737200256174672e7265706f7369746f72792e71756572792e537570706f727465645175657269657315a1c91561aab9b40200185a00126d416e645175657279537570706f727465645a00196d436f6d70617269736f6e5175657279537570706f727465645a00216d436f6e7374616e74517565727945787072657373696f6e537570706f727465645a001e6d436f756e74517565727945787072657373696f6e537570706f727465645a00226d456c656d656e744174517565727945787072657373696f6e537570706f727465645a00186d496e466f6c646572735175657279537570706f727465645a001a6d496e636c75646573416c6c5175657279537570706f727465645a001a6d496e636c75646573416e795175657279537570706f727465645a001b6d496e636c756465734974656d5175657279537570706f727465645a00176d496e636c756465735175657279537570706f727465645a00206d496e6465784f66517565727945787072657373696f6e537570706f727465645a00156d49734e756c6c5175657279537570706f727465645a00166d4d6174636849645175657279537570706f727465645a00126d4e6f745175657279537570706f727465645a00116d4f725175657279537570706f727465645a00206d5061747465726e4d6174636849676e6f726543617365537570706f727465645a001b6d5061747465726e4d617463685175657279537570706f727465645a002d6d50726f70657274794f6645787072657373696f6e517565727945787072657373696f6e537570706f727465645a00216d50726f7065727479517565727945787072657373696f6e537570706f727465645a001b6d5265666572656e63656442795175657279537570706f727465645a001c6d5465787453656172636850726f7065727479537570706f727465645a00196d546578745365617263685175657279537570706f727465645a001c6d556e636f6e73747261696e65645175657279537570706f727465645b00126d54657874536561726368466f726d6174737400135b4c6a6176612f6c616e672f537472696e673b78700101010000010001010100010101010101010101000101757200135b4c6a6176612e6c616e672e537472696e673badd256e7e91d7b47020000787000000000")}),
                new PropertyDescriptorImpl[] {
                new PropertyDescriptorImpl ("acceptExistingLPs", SearchIndex.class, null, "acceptExistingLPs", "acceptExistingLPs", "acceptExistingLPs", null, false, false, false, null, false, false,
                        new Object[] {"atg.datamodel.IsCascadeDelete",Boolean.FALSE,"atg.datamodel.IsCascadeInsert",Boolean.FALSE,"atg.datamodel.IsCascadeUpdate",Boolean.FALSE,
                        "atg.datamodel.IsCacheable",Boolean.TRUE,"atg.datamodel.IsCollectionOrMap",Boolean.FALSE,"atg.datamodel.IsDerived",Boolean.FALSE,"atg.datamodel.IsIdProperty",Boolean.FALSE,"atg.datamodel.IsMultiValued",Boolean.FALSE,"atg.datamodel.IsQueryable",Boolean.TRUE,"atg.datamodel.IsRequired",Boolean.FALSE,
                        "atg.datamodel.IsReadable",Boolean.TRUE,"atg.datamodel.IsWritable",Boolean.TRUE,"atg.datamodel.TypeName","boolean"}),
                new PropertyDescriptorImpl ("estimationEndTime", SearchIndex.class, null, "estimationEndTime", "estimationEndTime", "estimationEndTime", null, false, false, false, null, false, false,
                        new Object[] {"atg.datamodel.IsCascadeDelete",Boolean.FALSE,"atg.datamodel.IsCascadeInsert",Boolean.FALSE,"atg.datamodel.IsCascadeUpdate",Boolean.FALSE,
                        "atg.datamodel.IsCacheable",Boolean.TRUE,"atg.datamodel.IsCollectionOrMap",Boolean.FALSE,"atg.datamodel.IsDerived",Boolean.FALSE,"atg.datamodel.IsIdProperty",Boolean.FALSE,"atg.datamodel.IsMultiValued",Boolean.FALSE,"atg.datamodel.IsQueryable",Boolean.TRUE,"atg.datamodel.IsRequired",Boolean.FALSE,
                        "atg.datamodel.IsReadable",Boolean.TRUE,"atg.datamodel.IsWritable",Boolean.TRUE,"atg.datamodel.TypeName","timestamp"}),
                new PropertyDescriptorImpl ("estimationStartTime", SearchIndex.class, null, "estimationStartTime", "estimationStartTime", "estimationStartTime", null, false, false, false, null, false, false,
                        new Object[] {"atg.datamodel.IsCascadeDelete",Boolean.FALSE,"atg.datamodel.IsCascadeInsert",Boolean.FALSE,"atg.datamodel.IsCascadeUpdate",Boolean.FALSE,
                        "atg.datamodel.IsCacheable",Boolean.TRUE,"atg.datamodel.IsCollectionOrMap",Boolean.FALSE,"atg.datamodel.IsDerived",Boolean.FALSE,"atg.datamodel.IsIdProperty",Boolean.FALSE,"atg.datamodel.IsMultiValued",Boolean.FALSE,"atg.datamodel.IsQueryable",Boolean.TRUE,"atg.datamodel.IsRequired",Boolean.FALSE,
                        "atg.datamodel.IsReadable",Boolean.TRUE,"atg.datamodel.IsWritable",Boolean.TRUE,"atg.datamodel.TypeName","timestamp"}),
                new PropertyDescriptorImpl ("id", SearchIndex.class, null, "id", null, "id", null, false, false, false, null, false, false,
                        new Object[] {"atg.datamodel.IsCascadeDelete",Boolean.FALSE,"atg.datamodel.IsCascadeInsert",Boolean.FALSE,"atg.datamodel.IsCascadeUpdate",Boolean.FALSE,
                        "atg.datamodel.IsCacheable",Boolean.TRUE,"atg.datamodel.IsCollectionOrMap",Boolean.FALSE,"atg.datamodel.IsDerived",Boolean.FALSE,"atg.datamodel.IsIdProperty",Boolean.TRUE,"atg.datamodel.IsMultiValued",Boolean.FALSE,"atg.datamodel.IsQueryable",Boolean.TRUE,"atg.datamodel.IsRequired",Boolean.FALSE,
                        "atg.datamodel.IsReadable",Boolean.TRUE,"atg.datamodel.IsWritable",Boolean.TRUE,"atg.datamodel.TypeName","string"}),
                new PropertyDescriptorImpl ("indexEndTime", SearchIndex.class, null, "indexEndTime", "indexEndTime", "indexEndTime", null, false, false, false, null, false, false,
                        new Object[] {"atg.datamodel.IsCascadeDelete",Boolean.FALSE,"atg.datamodel.IsCascadeInsert",Boolean.FALSE,"atg.datamodel.IsCascadeUpdate",Boolean.FALSE,
                        "atg.datamodel.IsCacheable",Boolean.TRUE,"atg.datamodel.IsCollectionOrMap",Boolean.FALSE,"atg.datamodel.IsDerived",Boolean.FALSE,"atg.datamodel.IsIdProperty",Boolean.FALSE,"atg.datamodel.IsMultiValued",Boolean.FALSE,"atg.datamodel.IsQueryable",Boolean.TRUE,"atg.datamodel.IsRequired",Boolean.FALSE,
                        "atg.datamodel.IsReadable",Boolean.TRUE,"atg.datamodel.IsWritable",Boolean.TRUE,"atg.datamodel.TypeName","timestamp"}),
                new PropertyDescriptorImpl ("indexStartTime", SearchIndex.class, null, "indexStartTime", "indexStartTime", "indexStartTime", null, false, false, false, null, false, false,
                        new Object[] {"atg.datamodel.IsCascadeDelete",Boolean.FALSE,"atg.datamodel.IsCascadeInsert",Boolean.FALSE,"atg.datamodel.IsCascadeUpdate",Boolean.FALSE,
                        "atg.datamodel.IsCacheable",Boolean.TRUE,"atg.datamodel.IsCollectionOrMap",Boolean.FALSE,"atg.datamodel.IsDerived",Boolean.FALSE,"atg.datamodel.IsIdProperty",Boolean.FALSE,"atg.datamodel.IsMultiValued",Boolean.FALSE,"atg.datamodel.IsQueryable",Boolean.TRUE,"atg.datamodel.IsRequired",Boolean.FALSE,
                        "atg.datamodel.IsReadable",Boolean.TRUE,"atg.datamodel.IsWritable",Boolean.TRUE,"atg.datamodel.TypeName","timestamp"}),
                new PropertyDescriptorImpl ("logicalPartitions", SearchIndex.class, null, "logicalPartitions", null, "logicalPartitions", null, false, false, false, null, false, false,
                        new Object[] {"atg.datamodel.IsCascadeDelete",Boolean.TRUE,"atg.datamodel.IsCascadeInsert",Boolean.FALSE,"atg.datamodel.IsCascadeUpdate",Boolean.FALSE,
                        "atg.datamodel.IsCacheable",Boolean.TRUE,"atg.datamodel.IsCollectionOrMap",Boolean.TRUE,"atg.datamodel.IsDerived",Boolean.FALSE,"atg.datamodel.IsIdProperty",Boolean.FALSE,"atg.datamodel.IsMultiValued",Boolean.TRUE,"atg.datamodel.IsQueryable",Boolean.TRUE,"atg.datamodel.IsRequired",Boolean.FALSE,
                        "atg.datamodel.IsReadable",Boolean.TRUE,"atg.datamodel.IsWritable",Boolean.TRUE,"atg.datamodel.DefaultValue",atg.repository.tojava.runtime.BeanInfoImpl.deserialize("aced0005737200136a6176612e7574696c2e41727261794c6973747881d21d99c7619d03000149000473697a6578700000000077040000000a78"),"atg.datamodel.TypeName","list","atg.datamodel.ComponentType",LogicalPartition.class}), });
    }
}
