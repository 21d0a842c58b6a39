/*
 * Describes the TargetType interface to bean introspection with one bean descriptor and one
 * property descriptor. The bean descriptor carries a SupportedQueries attribute whose value comes
 * from handing a hex-encoded string to deserialize. The only property, id, is flagged as the id
 * property, typed string, and cacheable, queryable, readable and writable. It is not required,
 * derived, multi-valued or a collection, and it does not cascade deletes, inserts or updates.
 */
package atg.repository.search.routing.beans;

import atg.repository.tojava.runtime.BeanDescriptorImpl;
import atg.repository.tojava.runtime.BeanInfoImpl;
import atg.repository.tojava.runtime.PropertyDescriptorImpl;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;

public class TargetTypeBeanInfo extends BeanInfoImpl {
   /**
    * Each Object array holds alternating pairs, with an attribute name followed by its value, so
    * names and values must stay paired when flags are added or changed.
    */
   public TargetTypeBeanInfo() throws IntrospectionException {
      // The SupportedQueries value is rebuilt from the encoded string every time a
      // TargetTypeBeanInfo is constructed, not shared between instances.
      super(new BeanDescriptorImpl(TargetType.class, (Class)null, (String)null, (Class)null, (Class)null, (String)null, false, false, false, new Object[]{"atg.repository.query.SupportedQueries", deserialize("aced0005737200256174672e7265706f7369746f72792e71756572792e537570706f727465645175657269657315a1c91561aab9b40200185a00126d416e645175657279537570706f727465645a00196d436f6d70617269736f6e5175657279537570706f727465645a00216d436f6e7374616e74517565727945787072657373696f6e537570706f727465645a001e6d436f756e74517565727945787072657373696f6e537570706f727465645a00226d456c656d656e744174517565727945787072657373696f6e537570706f727465645a00186d496e466f6c646572735175657279537570706f727465645a001a6d496e636c75646573416c6c5175657279537570706f727465645a001a6d496e636c75646573416e795175657279537570706f727465645a001b6d496e636c756465734974656d5175657279537570706f727465645a00176d496e636c756465735175657279537570706f727465645a00206d496e6465784f66517565727945787072657373696f6e537570706f727465645a00156d49734e756c6c5175657279537570706f727465645a00166d4d6174636849645175657279537570706f727465645a00126d4e6f745175657279537570706f727465645a00116d4f725175657279537570706f727465645a00206d5061747465726e4d6174636849676e6f726543617365537570706f727465645a001b6d5061747465726e4d617463685175657279537570706f727465645a002d6d50726f70657274794f6645787072657373696f6e517565727945787072657373696f6e537570706f727465645a00216d50726f7065727479517565727945787072657373696f6e537570706f727465645a001b6d5265666572656e63656442795175657279537570706f727465645a001c6d5465787453656172636850726f7065727479537570706f727465645a00196d546578745365617263685175657279537570706f727465645a001c6d556e636f6e73747261696e65645175657279537570706f727465645b00126d54657874536561726368466f726d6174737400135b4c6a6176612f6c616e672f537472696e673b78700101010000010001010100010101010101010101000101757200135b4c6a6176612e6c616e672e537472696e673badd256e7e91d7b47020000787000000000")}), (PropertyDescriptor[])new PropertyDescriptorImpl[]{new PropertyDescriptorImpl("id", TargetType.class, (String)null, "id", (String)null, "id", (String)null, false, false, false, (Class)null, false, false, new Object[]{"atg.datamodel.IsCascadeDelete", Boolean.FALSE, "atg.datamodel.IsCascadeInsert", Boolean.FALSE, "atg.datamodel.IsCascadeUpdate", Boolean.FALSE, "atg.datamodel.IsCacheable", Boolean.TRUE, "atg.datamodel.IsCollectionOrMap", Boolean.FALSE, "atg.datamodel.IsDerived", Boolean.FALSE, "atg.datamodel.IsIdProperty", Boolean.TRUE, "atg.datamodel.IsMultiValued", Boolean.FALSE, "atg.datamodel.IsQueryable", Boolean.TRUE, "atg.datamodel.IsRequired", Boolean.FALSE, "atg.datamodel.IsReadable", Boolean.TRUE, "atg.datamodel.IsWritable", Boolean.TRUE, "atg.datamodel.TypeName", "string"})});
   }
}
