/*
 * Describes SearchEnvironmentHost to JavaBeans introspection through the BeanInfoImpl runtime,
 * using one bean-level descriptor with two attributes and one PropertyDescriptorImpl per property.
 * All the work happens in the constructor, which builds every descriptor and hands them to the
 * superclass. The six property names (id, indexRootPath, numEngines, parentEnv,
 * reservedSharedLpIds and searchMachine) match getter and setter pairs on SearchEnvironmentHost.
 * The hasNumEngines flag, isRemoved and the write methods get no descriptor, and renaming an
 * interface property means changing the matching strings here as well.
 */
package atg.repository.search.routing.beans;

import atg.repository.tojava.runtime.BeanDescriptorImpl;
import atg.repository.tojava.runtime.BeanInfoImpl;
import atg.repository.tojava.runtime.PropertyDescriptorImpl;

/**
 * Adds no fields or methods of its own, so everything a caller learns about SearchEnvironmentHost
 * through this class comes from the arguments that the constructor passes to BeanInfoImpl.
 */
public class SearchEnvironmentHostBeanInfo
    extends BeanInfoImpl
{
    /**
     * Every attribute list, on the bean and on each property, is a flat Object[] of alternating
     * keys and values, so an added attribute needs both entries in that order. All six properties
     * are marked cacheable, queryable, readable and writable, not required, not derived and with
     * no cascade on insert, update or delete. Only id has IsIdProperty set to TRUE. numEngines is
     * typed "int". parentEnv and searchMachine are typed "string" but also name a ComponentType,
     * SearchEnvironment.class and SearchMachine.class, matching what their interface getters
     * return.
     */
    public SearchEnvironmentHostBeanInfo()
        throws java.beans.IntrospectionException
    {
        // The bean attributes "references" and "atg.repository.query.SupportedQueries" take
        // objects that deserialize builds from hex strings, and reservedSharedLpIds gets its
        // DefaultValue the same way. These calls sit inside the super(...) argument list, which
        // Java evaluates before the instance exists, so deserialize must be a static method
        // reachable from this class. reservedSharedLpIds is the one property flagged
        // IsCollectionOrMap and IsMultiValued, with TypeName "set", matching its java.util.Set
        // accessors. An IntrospectionException raised here propagates out of the constructor.
        super( new BeanDescriptorImpl( atg.repository.search.routing.beans.SearchEnvironmentHost.class, null, null, null, null, null, false, false, false, new Object[] {
            "references", deserialize( "aced0005737200116a6176612e7574696c2e48617368536574ba44859596b8b7340300007870770c000000083f400000000000027372002a6174672e616461707465722e7574696c2e5265706f7369746f72795574696c73245265666572656e636513361dca96ec3ef20200034c00136d4974656d44657363726970746f724e616d657400124c6a6176612f6c616e672f537472696e673b4c000d6d50726f70657274794e616d6571007e00034c000f6d5265706f7369746f72794e616d6571007e0003787074000c736561726368456e67696e65740015736561726368456e7669726f6e6d656e74486f7374707371007e0002740011736561726368456e7669726f6e6d656e74740005686f7374737078" ),
            "atg.repository.query.SupportedQueries", deserialize( "aced0005737200256174672e7265706f7369746f72792e71756572792e537570706f727465645175657269657315a1c91561aab9b40200185a00126d416e645175657279537570706f727465645a00196d436f6d70617269736f6e5175657279537570706f727465645a00216d436f6e7374616e74517565727945787072657373696f6e537570706f727465645a001e6d436f756e74517565727945787072657373696f6e537570706f727465645a00226d456c656d656e744174517565727945787072657373696f6e537570706f727465645a00186d496e466f6c646572735175657279537570706f727465645a001a6d496e636c75646573416c6c5175657279537570706f727465645a001a6d496e636c75646573416e795175657279537570706f727465645a001b6d496e636c756465734974656d5175657279537570706f727465645a00176d496e636c756465735175657279537570706f727465645a00206d496e6465784f66517565727945787072657373696f6e537570706f727465645a00156d49734e756c6c5175657279537570706f727465645a00166d4d6174636849645175657279537570706f727465645a00126d4e6f745175657279537570706f727465645a00116d4f725175657279537570706f727465645a00206d5061747465726e4d6174636849676e6f726543617365537570706f727465645a001b6d5061747465726e4d617463685175657279537570706f727465645a002d6d50726f70657274794f6645787072657373696f6e517565727945787072657373696f6e537570706f727465645a00216d50726f7065727479517565727945787072657373696f6e537570706f727465645a001b6d5265666572656e63656442795175657279537570706f727465645a001c6d5465787453656172636850726f7065727479537570706f727465645a00196d546578745365617263685175657279537570706f727465645a001c6d556e636f6e73747261696e65645175657279537570706f727465645b00126d54657874536561726368466f726d6174737400135b4c6a6176612f6c616e672f537472696e673b78700101010000010001010100010101010101010101000101757200135b4c6a6176612e6c616e672e537472696e673badd256e7e91d7b47020000787000000000" ) } ),
            new PropertyDescriptorImpl[] {
                new PropertyDescriptorImpl( "id", atg.repository.search.routing.beans.SearchEnvironmentHost.class, null, "id", null, "id", null, false, false, false, null, false, false, new Object[] {
                    "atg.datamodel.IsCascadeDelete", Boolean.FALSE, "atg.datamodel.IsCascadeInsert", Boolean.FALSE, "atg.datamodel.IsCascadeUpdate", Boolean.FALSE, "atg.datamodel.IsCacheable", Boolean.TRUE, "atg.datamodel.IsCollectionOrMap", Boolean.FALSE, "atg.datamodel.IsDerived", Boolean.FALSE, "atg.datamodel.IsIdProperty", Boolean.TRUE, "atg.datamodel.IsMultiValued", Boolean.FALSE, "atg.datamodel.IsQueryable", Boolean.TRUE, "atg.datamodel.IsRequired", Boolean.FALSE, "atg.datamodel.IsReadable", Boolean.TRUE, "atg.datamodel.IsWritable", Boolean.TRUE, "atg.datamodel.TypeName", "string"
                } ),
                new PropertyDescriptorImpl( "indexRootPath", atg.repository.search.routing.beans.SearchEnvironmentHost.class, null, "indexRootPath", "indexRootPath", "indexRootPath", null, false, false, false, null, false, false, new Object[] {
                    "atg.datamodel.IsCascadeDelete", Boolean.FALSE, "atg.datamodel.IsCascadeInsert", Boolean.FALSE, "atg.datamodel.IsCascadeUpdate", Boolean.FALSE, "atg.datamodel.IsCacheable", Boolean.TRUE, "atg.datamodel.IsCollectionOrMap", Boolean.FALSE, "atg.datamodel.IsDerived", Boolean.FALSE, "atg.datamodel.IsIdProperty", Boolean.FALSE, "atg.datamodel.IsMultiValued", Boolean.FALSE, "atg.datamodel.IsQueryable", Boolean.TRUE, "atg.datamodel.IsRequired", Boolean.FALSE, "atg.datamodel.IsReadable", Boolean.TRUE, "atg.datamodel.IsWritable", Boolean.TRUE, "atg.datamodel.TypeName", "string"
                } ),
                new PropertyDescriptorImpl( "numEngines", atg.repository.search.routing.beans.SearchEnvironmentHost.class, null, "numEngines", "numEngines", "numEngines", null, false, false, false, null, false, false, new Object[] {
                    "atg.datamodel.IsCascadeDelete", Boolean.FALSE, "atg.datamodel.IsCascadeInsert", Boolean.FALSE, "atg.datamodel.IsCascadeUpdate", Boolean.FALSE, "atg.datamodel.IsCacheable", Boolean.TRUE, "atg.datamodel.IsCollectionOrMap", Boolean.FALSE, "atg.datamodel.IsDerived", Boolean.FALSE, "atg.datamodel.IsIdProperty", Boolean.FALSE, "atg.datamodel.IsMultiValued", Boolean.FALSE, "atg.datamodel.IsQueryable", Boolean.TRUE, "atg.datamodel.IsRequired", Boolean.FALSE, "atg.datamodel.IsReadable", Boolean.TRUE, "atg.datamodel.IsWritable", Boolean.TRUE, "atg.datamodel.TypeName", "int"
                } ),
                new PropertyDescriptorImpl( "parentEnv", atg.repository.search.routing.beans.SearchEnvironmentHost.class, null, "parentEnv", "parentEnv", "parentEnv", null, false, false, false, null, false, false, new Object[] {
                    "atg.datamodel.IsCascadeDelete", Boolean.FALSE, "atg.datamodel.IsCascadeInsert", Boolean.FALSE, "atg.datamodel.IsCascadeUpdate", Boolean.FALSE, "atg.datamodel.IsCacheable", Boolean.TRUE, "atg.datamodel.IsCollectionOrMap", Boolean.FALSE, "atg.datamodel.IsDerived", Boolean.FALSE, "atg.datamodel.IsIdProperty", Boolean.FALSE, "atg.datamodel.IsMultiValued", Boolean.FALSE, "atg.datamodel.IsQueryable", Boolean.TRUE, "atg.datamodel.IsRequired", Boolean.FALSE, "atg.datamodel.IsReadable", Boolean.TRUE, "atg.datamodel.IsWritable", Boolean.TRUE, "atg.datamodel.TypeName", "string", "atg.datamodel.ComponentType", atg.repository.search.routing.beans.SearchEnvironment.class
                } ),
                new PropertyDescriptorImpl( "reservedSharedLpIds", atg.repository.search.routing.beans.SearchEnvironmentHost.class, null, "reservedSharedLpIds", null, "reservedSharedLpIds", null, false, false, false, null, false, false, new Object[] {
                    "atg.datamodel.IsCascadeDelete", Boolean.FALSE, "atg.datamodel.IsCascadeInsert", Boolean.FALSE, "atg.datamodel.IsCascadeUpdate", Boolean.FALSE, "atg.datamodel.IsCacheable", Boolean.TRUE, "atg.datamodel.IsCollectionOrMap", Boolean.TRUE, "atg.datamodel.IsDerived", Boolean.FALSE, "atg.datamodel.IsIdProperty", Boolean.FALSE, "atg.datamodel.IsMultiValued", Boolean.TRUE, "atg.datamodel.IsQueryable", Boolean.TRUE, "atg.datamodel.IsRequired", Boolean.FALSE, "atg.datamodel.IsReadable", Boolean.TRUE, "atg.datamodel.IsWritable", Boolean.TRUE, "atg.datamodel.DefaultValue", deserialize( "aced0005737200116a6176612e7574696c2e48617368536574ba44859596b8b7340300007870770c000000103f4000000000000078" ), "atg.datamodel.TypeName", "set"
                } ),
                new PropertyDescriptorImpl( "searchMachine", atg.repository.search.routing.beans.SearchEnvironmentHost.class, null, "searchMachine", "searchMachine", "searchMachine", null, false, false, false, null, false, false, new Object[] {
                    "atg.datamodel.IsCascadeDelete", Boolean.FALSE, "atg.datamodel.IsCascadeInsert", Boolean.FALSE, "atg.datamodel.IsCascadeUpdate", Boolean.FALSE, "atg.datamodel.IsCacheable", Boolean.TRUE, "atg.datamodel.IsCollectionOrMap", Boolean.FALSE, "atg.datamodel.IsDerived", Boolean.FALSE, "atg.datamodel.IsIdProperty", Boolean.FALSE, "atg.datamodel.IsMultiValued", Boolean.FALSE, "atg.datamodel.IsQueryable", Boolean.TRUE, "atg.datamodel.IsRequired", Boolean.FALSE, "atg.datamodel.IsReadable", Boolean.TRUE, "atg.datamodel.IsWritable", Boolean.TRUE, "atg.datamodel.TypeName", "string", "atg.datamodel.ComponentType", atg.repository.search.routing.beans.SearchMachine.class
                } )
            } );
    }
}
