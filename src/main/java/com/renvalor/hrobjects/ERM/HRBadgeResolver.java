/*
 * Resolves a badge or token code to the person or subject it is assigned to, by querying the
 * tokens table joined with subjects, employees, companies and systems. The three getPersonInfo
 * entry points share one private query builder. It adds optional filters for token technology and
 * system id and, for the manager apps, a join that keeps only employees managed by a given user,
 * and it returns the first matching employment as an HRPersonInfo. resolveBadge is a separate
 * chain: resolveTokenType maps the badge's technology and codify numbers to a token type,
 * resolveSystem finds the single system using that type, and resolveToken finds the single subject
 * holding the token in that system. Each step reports failure by adding a coded error to the
 * shared errorInfo and returning null, and later steps run only while that errorInfo is still
 * clean.
 */
package com.renvalor.hrobjects.ERM;

import com.renvalor.commoninterfaces.badge.IBadge;
import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.dblib.DbContext;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbQuery;
import com.renvalor.dblib.DbSelect;
import com.renvalor.hrinterfaces.IHRBadgeInfo;
import com.renvalor.hrinterfaces.IHRIdTag;
import com.renvalor.hrinterfaces.IHRSbjIdent;
import com.renvalor.hrinterfaces.appmodel.IModule;
import com.renvalor.hrinterfaces.enums.HRvalues;
import com.renvalor.hrobjects.HRBadgeInfo;
import com.renvalor.hrobjects.HRCompanyInfo;
import com.renvalor.hrobjects.HREmpIdent;
import com.renvalor.hrobjects.HREmpInfo;
import com.renvalor.hrobjects.HRPersonInfo;
import com.renvalor.hrobjects.HRSbjIdent;
import com.renvalor.hrobjects.HRSbjInfo;
import com.renvalor.hrobjects.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Every method is static, so callers use the class without creating an instance.
 */
public class HRBadgeResolver {
   // --- ERROR CODE --------------------------------------------------------------------------------------------------
   // - Normal error code -------
   public static final int ERROR_CODE__INVALID_SYSTEM_ID = 1;
   public static final int ERROR_CODE__INVALID_TOKEN_ID = 2;
   public static final int ERROR_CODE__INVALID_ACTIVE_DATE_TIME = 3;
   public static final int ERROR_CODE__INVALID_TOKEN_TYPE = 4;
   public static final int ERROR_CODE__TOO_MANY_SYSTEMS_FOUND_FOR_THIS_TOKEN_TYPE = 5;
   public static final int ERROR_CODE__NO_SYSTEM_FOUND_FOR_THIS_TOKEN_TYPE = 6;
   // - Error code for application normal flow -------
   public static final int ERROR_CODE__NO_SUBJECT_FOUND_FOR_THIS_BADGE = 100;
   public static final int ERROR_CODE__TOO_MANY_ASSIGNED_BADGE_FOUND = 101;
   // -----------------------------------------------------------------------------------------------------------------

   @Retention(RetentionPolicy.SOURCE)
   @interface ErrorCode {}
   // =================================================================================================================
   // --- STATIC PUBLIC METHOD ----------------------------------------------------------------------------------------
   // =================================================================================================================

   // -----------------------------------------------------------------------------------------------------------------
   public static HRPersonInfo getPersonInfoByTecnology(String tokenId, IHRDateTime validityDate, IHRIdTag.TokenType tokenType, errorInfo error) {
      // Filters only by the system's token usage; system id and the manager restriction are left
      // out.
      return getPersonInfo(tokenId, validityDate, tokenType, null, null, 0, error);
   }

   //------------------------------------------------------------------------------------------------------------------
   public static HRPersonInfo getPersonInfoBySystem(String tokenId, IHRDateTime validityDate, String systemId, errorInfo error) {
      // Filters only by the token's system id, so any technology matches.
      return getPersonInfo(tokenId, validityDate, null, systemId, null, 0, error);
   }

   //------------------------------------------------------------------------------------------------------------------
   public static HRPersonInfo getPersonInfoByManagerGTL(String tokenId, IHRDateTime validityDate, int userId, IModule caller, errorInfo error) {
      // Fixes the technology to NFC. The managed-employee join is added only when caller is
      // non-null, userId is above zero and the module code is AP400 or AP401; otherwise the lookup
      // keeps just the NFC filter.
      return getPersonInfo(tokenId, validityDate, IHRIdTag.TokenType.NFC, null, caller, userId, error);
   }

   //------------------------------------------------------------------------------------------------------------------
   private static HRPersonInfo getPersonInfo(String tokenId, IHRDateTime validityDate, IHRIdTag.TokenType tokenType, String systemId, IModule caller, int userId, errorInfo error) {
      HRPersonInfo result = null;
      //---
      boolean filterByTechnology = true;
      if ( tokenType == null ) {
         filterByTechnology = false;
      }
      //---
      boolean filterBySystem = true;
      // A blank or whitespace-only system id counts as no filter.
      if ( systemId == null || systemId.trim().length() == 0 ) {
         filterBySystem = false;
      }
      //---
      boolean isManagerApp = false;
      // Both a caller and a positive user id are needed; the userId of 0 passed by the other two
      // entry points disables the manager restriction.
      if ( (caller != null) && (userId>0)) {
         isManagerApp = true;
      }
      //---
      // In questa query faccio una left join a companies per ottenere il nome dell'azienda
      StringBuilder sb = new StringBuilder();
      sb.append("\nSELECT");
      sb.append("\n  e.company_id, e.emp_id, e.company_sbj_id, e.subject_id, s.name, s.surname,");
      sb.append("\n  ce.description, e.hire_date, e.resign_date, tk.system_id, tk.token_id, ");
      sb.append("\n  sy.token_usage");
         sb.append("\nFROM ");
           sb.append("\n  tokens tk");
           sb.append("\n  INNER JOIN subjects s on tk.sbj_company_id = s.company_id and tk.subject_id = s.subject_id");
           sb.append("\n  INNER JOIN employees e on e.company_sbj_id = s.company_id and e.subject_id = s.subject_id");
           // This first placeholder takes the validity date and keeps only employments whose
           // hire-to-resign range contains it.
           sb.append("\n    and ? between e.hire_date and e.resign_date");
           // The LEFT JOIN keeps the employee row even when no companies row matches; the
           // description column is then null.
           sb.append("\n  LEFT JOIN companies ce on e.company_id=ce.company_id");
           sb.append("\n  INNER JOIN systems sy ");
           sb.append("\n    on tk.system_id = sy.system_id ");
           if (filterByTechnology) {
             sb.append("\n    and sy.token_usage = ? ");
           }

           // The join goes before WHERE, so its user_id placeholder falls between the technology
           // filter and the token id in bind order.
           if (isManagerApp) {
               switch (caller.getModuleCode()) {
                   case "AP400":
                       sb.append("\n  INNER JOIN user_managed_employees_gtl me ");
                       sb.append("\n    on e.company_id = me.company_id ");
                       sb.append("\n    and e.emp_id = me.emp_id");
                       sb.append("\n    and me.user_id = ? ");
                       break;

                   case "AP401":
                       sb.append("\n  INNER JOIN user_managed_employees_gtl me ");
                       sb.append("\n    on e.company_id = me.company_id ");
                       sb.append("\n    and e.emp_id = me.emp_id");
                       sb.append("\n    and me.user_id = ? ");
                       break;

                   default:
                       // Clearing the flag for any other module code stops the later userId
                       // binding, since no placeholder was added for it.
                       isManagerApp = false;
                       break;
               }
           }

      sb.append("\nWHERE");
        sb.append("\n    tk.token_id = ?");
        sb.append("\n    and ? between tk.start_datetime and tk.end_datetime");
      if (filterBySystem) {
        sb.append("\n    and tk.system_id = ? ");
      }
      sb.append("\nORDER BY");
        // When several rows match, ordering by hire date and then token start with LIMIT 1 picks
        // the earliest employment, and within it the earliest-starting token.
        sb.append("\n    e.hire_date, tk.start_datetime");
      sb.append("\nLIMIT 1");
      //---
      DbSelect selectStmt = DbContext.get().createSelect();
      selectStmt.setSqlString(sb.toString());
      // Index 0 is fixed for the employees date placeholder, and paramIndex then counts up from 1
      // by pre-increment. Example with getPersonInfoByManagerGTL, module AP400 and userId 7: index
      // 0 gets the date, 1 the NFC app code, 2 the user id 7, 3 the token id and 4 the validity
      // date, with no system parameter.
      selectStmt.setParameter(validityDate.getDate(), 0);
      int paramIndex = 0;
      if ( filterByTechnology ) {
         selectStmt.setParameter(tokenType.getAppCode(), ++paramIndex);
      }
      if (isManagerApp) {
         selectStmt.setParameter(userId, ++paramIndex);
      }
      // Here the IHRDateTime itself is bound for the token-validity range, whereas index 0
      // received validityDate.getDate().
      selectStmt.setParameter(tokenId, ++paramIndex).setParameter(validityDate, ++paramIndex);
      if ( filterBySystem ) {
         selectStmt.setParameter(systemId, ++paramIndex);
      }
      //---
      if ( selectStmt.select(error) && error.isAllOk()) {
         // Column indexes follow the SELECT list: 0 company_id, 1 emp_id, 2 company_sbj_id, 3
         // subject_id, 4 name, 5 surname, 6 company description, 7 hire_date, 8 resign_date, 9
         // system_id, 10 token_id, 11 token_usage.
         HREmpIdent empIdent   = new HREmpIdent(selectStmt.getValue(0, ""), selectStmt.getValue(1, ""));
         HREmpInfo  empInfo    = new HREmpInfo(empIdent, selectStmt.getValue(7, HRvalues.DateTime.getMinDate()), selectStmt.getValue(8, HRvalues.DateTime.getMinDate()));
         // The company is built from the employee's company_id plus the joined description.
         HRCompanyInfo compInfo   = new HRCompanyInfo(selectStmt.getValue(0, ""), selectStmt.getValue(6, ""));
         HRSbjIdent    sbjIdent   = new HRSbjIdent(selectStmt.getValue(2, ""), selectStmt.getValue(3, ""));
         HRSbjInfo     sbjInfo    = new HRSbjInfo(sbjIdent, selectStmt.getValue(4, ""), selectStmt.getValue(5, ""));
         // The token type is rebuilt from the system's stored token_usage app code.
         HRBadgeInfo badgeInfo = new HRBadgeInfo(selectStmt.getValue(9, ""), selectStmt.getValue(10, ""),
                                                  IHRIdTag.TokenType.fromAppCode(selectStmt.getValue(11, IHRIdTag.TokenType.getAppCodeTYPE())));
         //---
         result = new HRPersonInfo(empInfo, compInfo, sbjInfo, badgeInfo);
      }
      // Close is reached on both success and failure and reports into the same errorInfo.
      selectStmt.close(error);
      return result;
   }

   //------------------------------------------------------------------------------------------------------------------
   public static class Response {
      private IHRSbjIdent  sbjIdent;
      private IHRBadgeInfo badgeInfo;

      private Response(IHRSbjIdent sbjIdent, IHRBadgeInfo badgeInfo) {
         this.sbjIdent  = sbjIdent;
         this.badgeInfo = badgeInfo;
      }

      //---
      public IHRSbjIdent getSbjIdent() {
         return sbjIdent;
      }

      //---
      public IHRBadgeInfo getBadgeInfo() {
         return badgeInfo;
      }
   }

   // ----------------------------------------------------------------------------
   private static Response resolveToken(String systemId, String tokenId, IHRDateTime validityDate, errorInfo error) {
      Response result = null;
      // --
      if ( systemId == null ) {
         error.addError(new errorItem().setNativeErrorMessageIdWithParams(R.string.badge_resolver__invalid_system_id, ERROR_CODE__INVALID_SYSTEM_ID));
      }
      else if ( tokenId == null ) {
         error.addError(new errorItem().setNativeErrorMessageIdWithParams(R.string.badge_resolver__token_id, ERROR_CODE__INVALID_TOKEN_ID));
      }
      else {
         if ( validityDate != null ) {
            DbIteratorContainer iterator = new DbIteratorContainer();
            StringBuilder sb = new StringBuilder();
            sb.append("\nSELECT");
              sb.append("\n  sb.company_id, sb.subject_id, sy.token_usage");
            sb.append("\nFROM ");
              sb.append("\n  tokens tk");
              sb.append("\n  INNER JOIN subjects AS sb ON tk.sbj_company_id=sb.company_id AND tk.subject_id=sb.subject_id");
              sb.append("\n  INNER JOIN systems  AS sy ON tk.system_id=sy.system_id ");
            sb.append("\nWHERE");
              sb.append("\n  tk.token_id=?");
              sb.append("\n  AND ? BETWEEN tk.start_datetime AND tk.end_datetime");
              sb.append("\n  AND tk.system_id=? ");

            iterator.setQryString(sb.toString());
            DbQuery tokensIterator = iterator.getStmtIterate();
            // Bind order matches the placeholders: token id, validity date, system id.
            tokensIterator.setParameter(tokenId, 0).setParameter(validityDate, 1).setParameter(systemId, 2);
            tokensIterator.open(error);
            //---
            boolean found_sbjIdent = false;
            // The loop also stops if opening the query failed; found_sbjIdent then stays false, so
            // the no-subject error is added as well.
            while (error.isAllOk() && (tokensIterator.ReadNext(error) == DbQuery.QueryStatus.Ready)) {
               // A second row means more than one subject holds the token at that date, so the
               // first result is dropped and nothing ambiguous is returned.
               if ( found_sbjIdent ) {
                  result = null;
                  error.addError(new errorItem().setNativeErrorMessageIdWithParams(R.string.badge_resolver__too_much_assigned_badge_found, ERROR_CODE__TOO_MANY_ASSIGNED_BADGE_FOUND));
                  break;
               }
               //---
               HRSbjIdent    sbjIdent   = new HRSbjIdent(tokensIterator.getValue(0, ""), tokensIterator.getValue(1, ""));
               IHRIdTag.TokenType tokenType = IHRIdTag.TokenType.fromAppCode(tokensIterator.getValue(2, IHRIdTag.TokenType.getAppCodeTYPE()));
               //---
               HRBadgeInfo badgeInfo = new HRBadgeInfo(systemId, tokenId, tokenType);
               result = new Response(sbjIdent, badgeInfo);
               //---
               found_sbjIdent = true;
            }
            //---
            tokensIterator.close(error);
            //---
            if ( !found_sbjIdent ) {
               error.addError(new errorItem().setNativeErrorMessageIdWithParams(R.string.badge_resolver__no_subject_found_for_this_badge, ERROR_CODE__NO_SUBJECT_FOUND_FOR_THIS_BADGE));
            }
         }
         else {
            error.addError(new errorItem().setNativeErrorMessageIdWithParams(R.string.badge_resolver__active_date_time, ERROR_CODE__INVALID_ACTIVE_DATE_TIME));
         }
      }
      //---
      return result;
   }

   // ----------------------------------------------------------------------------
   private static IHRIdTag.TokenType resolveTokenType(int technology, int codify, errorInfo error) {
      IHRIdTag.TokenType result = null;
      switch (technology) {
         case 1:
            // physical badge
            if ( codify == 1001 ){
               result = HRvalues.SELESTA.PHYSICAL_BADGE_TOKEN_TYPE;
            }
            break;
         case 1001:
         case 1002:
            // virtual badge
            if ( codify == 1002 ){
               result = HRvalues.SELESTA.VIRTUAL_BADGE_TOKEN_TYPE;
            }
            break;
      }
      //---
      if ( result == null ) {
         error.addError(new errorItem().setNativeErrorMessageIdWithParams(R.string.badge_resolver__invalid_token_type,  ERROR_CODE__INVALID_TOKEN_TYPE));
      }
      //---
      return result;
   }

   // ----------------------------------------------------------------------------
   private static HRSystem resolveSystem(IHRIdTag.TokenType tokenType, errorInfo error) {
      HRSystem result = null;
      // --
      StringBuilder sb = new StringBuilder();
      sb.append("\n").append(HRSystem.getSelectStringSTATIC());
      sb.append("\n").append("WHERE");
      sb.append("\n").append("    token_usage = ? " );
      //-----
      DbIteratorContainer iterator = new DbIteratorContainer();
      iterator.setQryString(sb.toString());
      DbQuery systemsIterator = iterator.getStmtIterate();
      systemsIterator.setParameter(tokenType.getAppCode(), 0);
      //---
      systemsIterator.open(error);
      //---
      HRSystem item = new HRSystem();
      boolean found_systemId = false;
      // The loop advances through item.iterateOnNew and ends when that returns null or an error is
      // recorded.
      while (error.isAllOk() && ((item = (HRSystem) item.iterateOnNew(iterator, error)) != null) ) {
         if ( found_systemId ) {
            result = null;
            error.addError(new errorItem().setNativeErrorMessageIdWithParams(R.string.badge_resolver__too_many_systems_found_for_this_token_type, ERROR_CODE__TOO_MANY_SYSTEMS_FOUND_FOR_THIS_TOKEN_TYPE));
            break;
         }
         //---
         result = item;
         found_systemId = true;
      }
      //---
      systemsIterator.close(error);
      if ( !found_systemId ) {
         error.addError(new errorItem().setNativeErrorMessageIdWithParams(R.string.badge_resolver__no_system_found_for_this_token_type, ERROR_CODE__NO_SYSTEM_FOUND_FOR_THIS_TOKEN_TYPE));
      }
      //---
      return result;
   }

   // ============================================================================
   // --- PUBLIC METHOD -----------------------------------------------------------------------------------------------
   // ============================================================================

   // ----------------------------------------------------------------------------
   public static Response resolveBadge(IBadge badge, IHRDateTime activeDateTime, errorInfo error) {
      Response result = null;
      //---
      IHRIdTag.TokenType tokenType = resolveTokenType(badge.getTechnology(), badge.getCodify(), error);
      //---
      HRSystem system = null;
      if (error.isAllOk() ){
         system = resolveSystem(tokenType, error);
      }
      //---
      if ( error.isAllOk() && (system != null)) {
         result = resolveToken(system.getSystemId(), badge.getBadgeCode(), activeDateTime, error);
      }
      //---
      return result;
   }
}
